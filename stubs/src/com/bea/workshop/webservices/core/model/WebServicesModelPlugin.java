// Stand-in for the maker's web service model plug-in: its activator, for logging.
package com.bea.workshop.webservices.core.model;

import com.bea.workshop.webservices.core.WebServicesCorePlugin;

import org.eclipse.core.runtime.Plugin;

public class WebServicesModelPlugin {
    public static Plugin getDefault() {
        return WebServicesCorePlugin.getDefault();
    }
}
