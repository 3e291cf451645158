// Stand-in for the maker's web service core model: asked before a generated artifact is edited.
package com.bea.workshop.webservices.core.model;

import org.eclipse.jdt.core.IType;

public interface IWebServiceArtifactEditGuard {
    boolean shouldModifyArtifact(IWebServiceModel model, IType artifact);
}
