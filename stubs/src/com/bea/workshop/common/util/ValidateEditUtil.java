// Stand-in for the maker's common utilities: asks the workspace to make files writable.
package com.bea.workshop.common.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.ui.PlatformUI;

public class ValidateEditUtil {
    public static IStatus validateEdit(IFile[] files) {
        Object context = PlatformUI.isWorkbenchRunning() && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null
            ? PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell() : null;
        return ResourcesPlugin.getWorkspace().validateEdit(files, context);
    }
}
