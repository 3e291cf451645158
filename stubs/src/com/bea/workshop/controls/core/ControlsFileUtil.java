// Stand-in for the maker's controls plug-ins: tells control files by their primary type.
package com.bea.workshop.controls.core;

import org.eclipse.core.resources.IFile;

public class ControlsFileUtil {
    public static boolean isControlInterface(IFile file) {
        throw new UnsupportedOperationException();
    }

    public static boolean isControlExtension(IFile file) {
        throw new UnsupportedOperationException();
    }

    public static boolean isControlImplementation(IFile file) {
        throw new UnsupportedOperationException();
    }
}
