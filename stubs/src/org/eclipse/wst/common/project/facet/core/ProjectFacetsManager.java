// Stand-in for WTP (Eclipse Web Tools) project facets: knows the facets, presets and templates, and the facets a project has.
package org.eclipse.wst.common.project.facet.core;

import java.util.Set;

import org.eclipse.core.resources.IProject;

public class ProjectFacetsManager {
    public static IProjectFacet getProjectFacet(String id) {
        throw new UnsupportedOperationException();
    }

    public static IFacetedProjectTemplate getTemplate(String id) {
        throw new UnsupportedOperationException();
    }

    public static IPreset getPreset(String id) {
        throw new UnsupportedOperationException();
    }

    public static Set<String> getInstalledFacetIds(IProject project) {
        throw new UnsupportedOperationException();
    }
}
