package com.bea.workshop.webservices.ui;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The plug-in's message catalogue, read from WebServicesUIMessages.properties beside this class. It
 * needs no started plug-in, so enum constants can read it while preferences are initialized.
 */
public class WebServicesUIMessages {
    private static final ResourceBundle _bundle =
        ResourceBundle.getBundle(WebServicesUIMessages.class.getName());

    /**
     * A missing key gives the key between '!' so that it shows where the text belongs.
     */
    public static String getString(String key) {
        try {
            return _bundle.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    public static String getFormattedString(String key, Object arg) {
        return MessageFormat.format(getString(key), arg);
    }
}
