// Stand-in for the maker's web service core: where the test client of a deployed service is.
package com.bea.workshop.webservices.core.publish;

import java.net.URL;

public class WebServiceLaunchableAdapter {
    public URL getTestClientURL() {
        throw new UnsupportedOperationException();
    }
}
