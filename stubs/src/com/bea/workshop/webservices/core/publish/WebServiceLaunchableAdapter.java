// Stand-in for the maker's web service core: where the test client of a deployed service is.
package com.bea.workshop.webservices.core.publish;

import java.net.MalformedURLException;
import java.net.URL;

public class WebServiceLaunchableAdapter {
    /** The setting: the URL of a test client served on this machine. */
    public static final String TEST_CLIENT_URL_PROPERTY = "webservices.testclient.url";

    /** The test client's URL from the setting; null when it is unset, malformed or not on this machine. */
    public URL getTestClientURL() {
        String value = System.getProperty(TEST_CLIENT_URL_PROPERTY, "").trim();
        if (value.isEmpty()) return null;
        try {
            URL url = new URL(value);
            String host = url.getHost();
            boolean local = host.equalsIgnoreCase("localhost") || host.startsWith("127.") || host.equals("[::1]");
            return local && url.getProtocol().startsWith("http") ? url : null;
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
