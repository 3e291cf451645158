// Stand-in for WTP (Eclipse Web Tools) project facets: a facet a project can have.
package org.eclipse.wst.common.project.facet.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;

public interface IProjectFacet {
    String getId();

    IProjectFacetVersion getLatestSupportedVersion(IRuntime runtime) throws CoreException;
}
