/*
 * Defines help context IDs, each formed as the plugin ID, a dot and a context name.
 */
package com.bea.workshop.webservices.ui;

public class WebServicesUIHelp {
    public static final String PREFIX = WebServicesUIPlugin.PLUGIN_ID + ".";
    public static final String NEW_WEB_SERVICE_WIZARD_PAGE = PREFIX + "new_web_service_wizard_page_context";
}
