// Stand-in for the maker's web service core: a failure of the server's web service tooling.
package com.bea.workshop.webservices.core.gen;

public class WebServicesException extends Exception {
    private static final long serialVersionUID = 1L;

    public WebServicesException(String message, Throwable cause) {
        super(message, cause);
    }
}
