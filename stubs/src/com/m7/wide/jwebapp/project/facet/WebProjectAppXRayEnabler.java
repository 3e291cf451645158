// Stand-in for the AppXRay enabler of a third-party web tooling plug-in (plain: it records in the project's preferences that
// the project is enabled).
package com.m7.wide.jwebapp.project.facet;

import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.osgi.service.prefs.BackingStoreException;

public class WebProjectAppXRayEnabler {
    public static final String PREFERENCES_NODE = "com.m7.wide.jwebapp";
    public static final String ENABLED_KEY = "appxray.enabled";
    private static final WebProjectAppXRayEnabler _instance = new WebProjectAppXRayEnabler();

    /** The one enabler; the stand-in never has to create it. */
    public static WebProjectAppXRayEnabler getInstance(boolean create) {
        return _instance;
    }

    /** Before the project is created; the stand-in has nothing to prepare. */
    public void preFinish() {
    }

    public void enableAppXRay(IFacetedProject project, IProgressMonitor monitor) throws CoreException {
        IEclipsePreferences preferences = new ProjectScope(project.getProject()).getNode(PREFERENCES_NODE);
        preferences.putBoolean(ENABLED_KEY, true);
        try {
            preferences.flush();
        } catch (BackingStoreException e) {
            throw new CoreException(Status.error("Cannot record AppXRay on " + project.getProject().getName(), e));
        }
    }

    /** After the project is created, also after a failure; the stand-in has nothing to release. */
    public void postFinish() {
    }
}
