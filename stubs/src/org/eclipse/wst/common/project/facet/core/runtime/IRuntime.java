// Stand-in for WTP (Eclipse Web Tools) project facets: a server runtime a project targets.
package org.eclipse.wst.common.project.facet.core.runtime;

import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public interface IRuntime {
    String getName();

    boolean supports(IProjectFacet facet);

    boolean supports(IProjectFacetVersion version);
}
