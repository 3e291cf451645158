// Stand-in for the maker's common utilities: facet check on a project.
package com.bea.workshop.common.util.wtp;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

public class WtpProjectUtil {
    public static boolean hasProjectFacet(IProject project, IProjectFacet facet) {
        return facet != null && ProjectFacetsManager.getInstalledFacetIds(project).contains(facet.getId());
    }
}
