// Stand-in for the maker's web service core: one web service model per service source file, and the artifact edit guards.
package com.bea.workshop.webservices.core.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.IType;

public class WebServiceModelManager {
    private static final WebServiceModelManager INSTANCE = new WebServiceModelManager();
    private final List<IWebServiceArtifactEditGuard> _guards = new CopyOnWriteArrayList<>();

    public static WebServiceModelManager getInstance() {
        return INSTANCE;
    }

    public void addArtifactEditGuard(IWebServiceArtifactEditGuard guard) {
        _guards.add(guard);
    }

    public List<IWebServiceArtifactEditGuard> getArtifactEditGuards() {
        return _guards;
    }

    /** Whether the artifact may be edited: every guard is asked when it was generated from a WSDL. */
    public boolean shouldModifyArtifact(IWebServiceModel model, IType artifact) {
        throw new UnsupportedOperationException();
    }

    public static IWebServiceModel getWebServiceModel(IFile file) {
        throw new UnsupportedOperationException();
    }
}
