// Stand-in for the maker's web service core: the server runtime of a web service project or unit.
package com.bea.workshop.webservices.core.runtimes;

import com.bea.workshop.webservices.core.compiler.WebServiceCompiler;
import com.bea.workshop.webservices.core.gen.IGenInfo;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;

public class WSRuntime {
    public IGenInfo createGenInfo(IFile wsdl) {
        throw new UnsupportedOperationException();
    }

    public void analyzeWsdl(IGenInfo info, IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        throw new UnsupportedOperationException();
    }

    public String getWSServiceName() {
        throw new UnsupportedOperationException();
    }

    public WebServiceCompiler getWebServiceCompiler() {
        throw new UnsupportedOperationException();
    }

    public void close() {
    }
}
