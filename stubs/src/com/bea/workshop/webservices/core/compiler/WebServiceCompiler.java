// Stand-in for the maker's web service core: writes the WSDL of a service.
package com.bea.workshop.webservices.core.compiler;

import com.bea.workshop.webservices.core.gen.WebServicesException;

public class WebServiceCompiler {
    public void compile() throws CompilationException, WebServicesException {
        throw new UnsupportedOperationException();
    }
}
