// Stand-in for the maker's controls plug-ins: the controls service view plug-in's activator, for logging.
package com.bea.workshop.controls.ui.serviceview;

import com.bea.workshop.webservices.core.WebServicesCorePlugin;

import org.eclipse.core.runtime.Plugin;

public class ServiceviewPlugin {
    public static Plugin getDefault() {
        return WebServicesCorePlugin.getDefault();
    }
}
