/*
 * Checks that the plug-in's activator has run, that its bundle is active, and that every image it
 * declares loads.
 */
package com.bea.workshop.webservices.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.bea.workshop.webservices.ui.WebServicesUIPlugin;

import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

/** The plug-in starts in the workbench and its images load from the bundle. */
public class PluginStartTest {
    @Test
    public void activatorRunsAndImagesLoad() {
        WebServicesUIPlugin plugin = WebServicesUIPlugin.getDefault();
        assertNotNull(plugin);
        assertEquals(Bundle.ACTIVE, Platform.getBundle(WebServicesUIPlugin.PLUGIN_ID).getState());
        // Goes over all enum constants, so a newly declared image whose file is missing fails
        // here, named by its constant.
        for (WebServicesUIPlugin.Images image : WebServicesUIPlugin.Images.values()) {
            assertNotNull(image.getImage(), image.name());
        }
    }
}
