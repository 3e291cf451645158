// Stand-in for the AppXRay enabler of a third-party web tooling plug-in (plain: it records that the project is enabled).
package com.m7.wide.jwebapp.project.facet;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jst.servlet.ui.project.facet.WebProjectWizard;

public class WebProjectAppXRayEnabler {
    public static WebProjectAppXRayEnabler getInstance(boolean create) {
        throw new UnsupportedOperationException();
    }

    public void preFinish() {
    }

    public void enableAppXRay(WebProjectWizard.FacetedProject project, IProgressMonitor monitor) throws CoreException {
        throw new UnsupportedOperationException();
    }

    public void postFinish() {
    }
}
