// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): its activator, for logging.
package com.bea.workshop.common.ui.serviceview;

import com.bea.workshop.webservices.core.WebServicesCorePlugin;

import org.eclipse.core.runtime.Plugin;

public class ServiceViewPlugin {
    public static Plugin getDefault() {
        return WebServicesCorePlugin.getDefault();
    }
}
