// Stand-in for WTP (Eclipse Web Tools) project facets: a version of a facet.
package org.eclipse.wst.common.project.facet.core;

public interface IProjectFacetVersion {
    IProjectFacet getProjectFacet();

    String getVersionString();
}
