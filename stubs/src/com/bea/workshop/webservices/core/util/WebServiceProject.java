// Stand-in for the maker's web service core: a web service project's folders.
package com.bea.workshop.webservices.core.util;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;

public class WebServiceProject {
    private final IProject _project;

    private WebServiceProject(IProject project) {
        _project = project;
    }

    public static WebServiceProject forProject(IProject project) {
        return new WebServiceProject(project);
    }

    /** WebContent/WEB-INF/lib, where generated jars go. */
    public IFolder getInputWebInfLibFolder() {
        return _project.getFolder("WebContent/WEB-INF/lib");
    }
}
