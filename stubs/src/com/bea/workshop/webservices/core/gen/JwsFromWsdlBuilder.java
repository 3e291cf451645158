// Stand-in for the maker's web service core: writes a service and its COW jar from a WSDL.
package com.bea.workshop.webservices.core.gen;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IPackageFragment;

public class JwsFromWsdlBuilder {
    public JwsFromWsdlBuilder(IGenInfo info, IPackageFragment pkg, boolean overwriteImpl, boolean jaxRpcArrayStyle) {
        throw new UnsupportedOperationException();
    }

    public void buildJws(IProgressMonitor monitor) throws CoreException {
        throw new UnsupportedOperationException();
    }
}
