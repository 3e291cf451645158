// Stand-in for the maker's controls plug-ins: gives the control model of a project.
package com.bea.workshop.controls.core.model;

import org.eclipse.core.resources.IProject;

public class ControlManager {
    public static IControlModel getControlModel(IProject project) {
        throw new UnsupportedOperationException();
    }
}
