// Stand-in for the maker's common utilities: reads <Class>.properties beside a class.
package com.bea.workshop.common.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceLoader {
    private final ResourceBundle _bundle;

    public ResourceLoader(Class<?> c) {
        _bundle = ResourceBundle.getBundle(c.getName(), java.util.Locale.getDefault(), c.getClassLoader());
    }

    /** The text of the key, or the key between '!' when it is missing. */
    public String resource(String key) {
        try {
            return _bundle.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    public String resource(String key, Object... args) {
        return MessageFormat.format(resource(key), args);
    }
}
