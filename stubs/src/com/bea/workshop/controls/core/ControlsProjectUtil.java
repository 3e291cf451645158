// Stand-in for the maker's controls plug-ins: tells controls projects (every web service project is one).
package com.bea.workshop.controls.core;

import com.bea.workshop.webservices.core.util.WebServiceUtil;

import org.eclipse.core.resources.IProject;

public class ControlsProjectUtil {
    public static boolean isControlsProject(IProject project) {
        return project != null && project.isAccessible() && WebServiceUtil.isWebServiceProject(project);
    }
}
