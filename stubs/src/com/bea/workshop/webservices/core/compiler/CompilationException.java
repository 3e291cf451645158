// Stand-in for the maker's web service core: a service that does not compile.
package com.bea.workshop.webservices.core.compiler;

import com.bea.workshop.webservices.core.gen.WebServicesException;

public class CompilationException extends WebServicesException {
    private static final long serialVersionUID = 1L;

    public CompilationException(String message, Throwable cause) {
        super(message, cause);
    }
}
