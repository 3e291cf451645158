// Stand-in for the maker's web service core: its activator, which also holds the preference store the UI hands it.
package com.bea.workshop.webservices.core;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.osgi.framework.BundleContext;

public class WebServicesCorePlugin extends Plugin {
    public static final String PLUGIN_ID = "stubs";
    public static final String SHOW_HIDDEN_WSDL_WARNING_PREF_KEY = "show_hidden_wsdl_warning";
    private static WebServicesCorePlugin _plugin;
    private static IPreferenceStore _uiPreferenceStore;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        _plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        _plugin = null;
        super.stop(context);
    }

    public static Plugin getDefault() {
        return _plugin;
    }

    public static void setUIPreferenceStore(IPreferenceStore store) {
        _uiPreferenceStore = store;
    }

    public static IPreferenceStore getUIPreferenceStore() {
        return _uiPreferenceStore;
    }
}
