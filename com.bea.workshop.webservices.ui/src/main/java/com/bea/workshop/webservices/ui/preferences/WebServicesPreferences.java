/*
 * Registers default values for the two web services preferences and defines the toggle enum for
 * the overwrite choice. Defaults are written as each value's toString, which is its first stored
 * key, so the store holds plain strings. OverwriteCOWToggleValue converts between those strings,
 * combo ordinals, dialog button indexes and display text for the generic toggle editors and
 * dialogs. overwrite() reads the stored choice. It returns true at once for ALWAYS_OVERWRITE and
 * otherwise asks through a suppressible dialog that works on the same store and key.
 */
package com.bea.workshop.webservices.ui.preferences;

import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.ui.dialogs.IToggleValue;
import com.bea.workshop.common.ui.dialogs.ShowDontShowToggleValue;
import com.bea.workshop.webservices.core.WebServicesCorePlugin;
import com.bea.workshop.webservices.ui.WebServicesUIMessages;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Provides the preference values created in this plug-in.
 * 
 */
public class WebServicesPreferences extends AbstractPreferenceInitializer {

    /**
     * Defaults, getCurrent and the dialog in overwrite all go through this one store, so they see
     * the same values.
     */
    private static IPreferenceStore getPreferenceStore() {
        return WebServicesUIPlugin.getDefault().getPreferenceStore();
    }

    /**
     * Initializes default values for preferences.
     */
    @Override
    public void initializeDefaultPreferences() {
        IPreferenceStore store = getPreferenceStore();
        // Stored as the string "prompt", PROMPT's first key, which getCurrent and parse map back
        // to PROMPT.
        store.setDefault( OverwriteCOWToggleValue.PREF_KEY,
        		OverwriteCOWToggleValue.DEFAULT.toString() );
        
        store.setDefault( WebServicesCorePlugin.SHOW_HIDDEN_WSDL_WARNING_PREF_KEY, 
        		ShowDontShowToggleValue.SHOW.toString() );
    }

    /**
     * Determines if the user wishes to overwrite existing implementation cow
     * files
     */
    public enum OverwriteCOWToggleValue
           implements IToggleValue {
        /**
         * The first argument is a message key for display text; the rest are the stored strings
         * that parse to this value, with the first one used when writing.
         */
        PROMPT("preferences.prompt", "prompt"),
        ALWAYS_OVERWRITE("preferences.always-overwrite-text", "always", "never");

        /**
         * Saved preferences are looked up by this exact string, so changing it would leave values
         * already stored under the old key unread.
         */
        public final static String PREF_KEY = 
            WebServicesPreferences.class.getName() + ".overwtite_cow_file_pref_key";

        public final static OverwriteCOWToggleValue DEFAULT = PROMPT;

        /**
         * Cooresponds to "Yes" in a "Yes/No" dialog box prompt. 
         */
        private final static IToggleValue OK = ALWAYS_OVERWRITE;

        /**
         * Cooresponds to "No" in a "Yes/No" dialog box prompt.
         */
        private final static IToggleValue CANCEL = PROMPT;

        /**
         * Accepted stored forms; _keys[0] is what toString writes.
         */
        private String[] _keys;

        private String _displayString;

        private OverwriteCOWToggleValue( String displayKey, String ... keys ) {
            // Display text is resolved once, when the enum constants are created.
            _displayString = WebServicesUIMessages.getString( displayKey );
            _keys = keys;
        }
        
        /**
         * Scans every value's keys for an exact match with the stored string. Example: "always"
         * gives ALWAYS_OVERWRITE; an unset (empty) or unknown string matches nothing and falls
         * back to DEFAULT (PROMPT).
         */
        public static OverwriteCOWToggleValue getCurrent() {
            String overwrite = getPreferenceStore().getString( PREF_KEY );
            for (OverwriteCOWToggleValue value : values()) {
                for (String key : value._keys) {
                    if (key.equals( overwrite )) {
                        return value;
                    }
                }
            }
            return DEFAULT;
        }

        public IToggleValue[] allValues() {
            return values();
        }

        public String getTypeID() {
            return "_overwriteyesnoprompt_";
        }

        /**
         * Same exact-match scan as getCurrent but on the given string; null or unknown input gives
         * DEFAULT.
         */
        public IToggleValue parse(String value) {
            for (OverwriteCOWToggleValue possible : values()) {
                for (String key : possible._keys) {
                    if (key.equals( value )) {
                        return possible;
                    }
                }
            }
            return DEFAULT;
        }

        /**
         * Combo positions follow declaration order: 0 is PROMPT, 1 is ALWAYS_OVERWRITE, and any
         * other index gives DEFAULT.
         */
        public IToggleValue parseComboIndex(int comboIndex) {
            for (OverwriteCOWToggleValue value : values()) {
                if (comboIndex == value.ordinal()) {
                    return value;
                }
            }
            return DEFAULT;
        }

        /**
         * Maps a dialog button index: 0 (the "Yes" button) gives ALWAYS_OVERWRITE, and every other
         * index, including 1, gives PROMPT.
         */
        public IToggleValue parseValueIndex(int valueIndex) {
            switch (valueIndex) {
                case 0: 
                    return OK;
                case 1:
                    return CANCEL;
                default:
                    return CANCEL;
            }
        }

        /**
         * Must agree with parseComboIndex, which also uses the ordinal.
         */
        public int toComboIndex() {
            return ordinal();
        }

        public String toDisplayString() {
            return _displayString;
        }

        @Override
        public String toString() {
            // Returns the stored form, so setDefault and any writer persist this string rather
            // than the display text.
            return _keys[ 0 ];
        }

        /**
         * Returns true without any dialog when the stored choice is ALWAYS_OVERWRITE. Otherwise it
         * shows the suppressible dialog with PROMPT as the default and returns true only if the
         * dialog yields OK (ALWAYS_OVERWRITE).
         */
        public static boolean overwrite() {
            if (getCurrent() == ALWAYS_OVERWRITE) {
                return true;
            } 
            String title = WebServicesUIMessages.getString( "wizards.jwsfromwsdl.overwriteCowFileTitle" );
            String message = WebServicesUIMessages.getString( "wizards.jwsfromwsdl.overwriteCowFileMsg" );
            String suppress = WebServicesUIMessages.getString( "wizards.jwsfromwsdl.suppress" );
            // The cast relies on the dialog returning one of this enum's values, as it was handed
            // DEFAULT and this enum's key.
            OverwriteCOWToggleValue selected = (OverwriteCOWToggleValue) DialogService.showSuppressibleDialog( 
                            title, 
                            message, 
                            WebServicesPreferences.getPreferenceStore(),
                            PREF_KEY,
                            DEFAULT, 
                            suppress,
                            false );
            return selected == OK;
        }
    }
}
