// Stand-in for WTP (Eclipse Web Tools) project facets: a template of a faceted project, the facet versions it fixes.
package org.eclipse.wst.common.project.facet.core;

import java.util.Set;

public interface IFacetedProjectTemplate {
    Set<IProjectFacetVersion> getFixedProjectFacets();
}
