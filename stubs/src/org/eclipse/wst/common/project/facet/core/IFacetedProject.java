// Stand-in for WTP (Eclipse Web Tools) project facets: a project with facets.
package org.eclipse.wst.common.project.facet.core;

import org.eclipse.core.resources.IProject;

public interface IFacetedProject {
    IProject getProject();
}
