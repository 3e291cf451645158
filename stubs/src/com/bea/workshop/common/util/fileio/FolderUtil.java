// Stand-in for the maker's common utilities: creates a folder and its parents.
package com.bea.workshop.common.util.fileio;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class FolderUtil {
    public static IFolder createFolder(IProject project, IFolder folder) throws CoreException {
        if (folder == null || !folder.getProject().equals(project)) return null;
        if (!folder.exists()) {
            IContainer parent = folder.getParent();
            if (parent instanceof IFolder f) createFolder(project, f);
            folder.create(true, true, null);
        }
        return folder;
    }
}
