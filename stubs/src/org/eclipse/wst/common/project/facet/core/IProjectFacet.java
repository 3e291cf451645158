// Stand-in for WTP (Eclipse Web Tools) project facets: a facet a project can have.
package org.eclipse.wst.common.project.facet.core;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;

public interface IProjectFacet {
    String getId();

    /** The versions, oldest first. */
    List<IProjectFacetVersion> getVersions();

    /** The newest version the runtime supports, or the newest of all without a runtime. */
    IProjectFacetVersion getLatestSupportedVersion(IRuntime runtime) throws CoreException;
}
