// Stand-in for the maker's controls plug-ins: tells controls projects.
package com.bea.workshop.controls.core;

import org.eclipse.core.resources.IProject;

public class ControlsProjectUtil {
    public static boolean isControlsProject(IProject project) {
        throw new UnsupportedOperationException();
    }
}
