// Stand-in for WTP (Eclipse Web Tools) project facets: a template of a faceted project.
package org.eclipse.wst.common.project.facet.core;

public interface IFacetedProjectTemplate {
    String getId();
}
