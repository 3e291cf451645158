// Stand-in for WTP (Eclipse Web Tools) project facets: a named set of facet versions.
package org.eclipse.wst.common.project.facet.core;

import java.util.Set;

public interface IPreset {
    String getId();

    Set<IProjectFacetVersion> getProjectFacets();
}
