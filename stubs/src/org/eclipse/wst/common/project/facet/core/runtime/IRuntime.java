// Stand-in for WTP (Eclipse Web Tools) project facets: a server runtime a project targets.
package org.eclipse.wst.common.project.facet.core.runtime;

import org.eclipse.wst.common.project.facet.core.IProjectFacet;

public interface IRuntime {
    String getName();

    boolean supports(IProjectFacet facet);
}
