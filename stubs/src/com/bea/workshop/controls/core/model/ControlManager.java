// Stand-in for the maker's controls plug-ins: gives the control model of a project.
package com.bea.workshop.controls.core.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;

public class ControlManager {
    private static final Map<IProject, ControlModel> _models = new ConcurrentHashMap<>();

    /** The same model for a project each time; null only without a project. */
    public static IControlModel getControlModel(IProject project) {
        return project == null ? null : _models.computeIfAbsent(project, ControlModel::new);
    }
}
