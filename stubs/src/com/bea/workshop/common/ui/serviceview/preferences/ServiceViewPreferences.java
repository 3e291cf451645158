// Stand-in for the maker's service view preferences: may the design view update a generated file.
package com.bea.workshop.common.ui.serviceview.preferences;

import com.bea.workshop.webservices.core.WebServicesCorePlugin;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ServiceViewPreferences {
    public static final String UPDATE_BEHAVIOR_PREF_KEY = "serviceview.update.behavior";

    public enum UpdateBehavior {
        ALWAYS, NEVER, PROMPT;

        public static UpdateBehavior getCurrent() {
            String value = InstanceScope.INSTANCE.getNode(WebServicesCorePlugin.PLUGIN_ID).get(UPDATE_BEHAVIOR_PREF_KEY, PROMPT.name());
            for (UpdateBehavior b : values()) {
                if (b.name().equalsIgnoreCase(value)) return b;
            }
            return PROMPT;
        }

        public static void setCurrent(UpdateBehavior behavior) {
            InstanceScope.INSTANCE.getNode(WebServicesCorePlugin.PLUGIN_ID).put(UPDATE_BEHAVIOR_PREF_KEY, behavior.name());
        }

        /** Whether the generated file of this name may be updated: always, never, or as the user answers. */
        public static boolean checkBehavior(String resourceFileName) {
            switch (getCurrent()) {
                case ALWAYS:
                    return true;
                case NEVER:
                    return false;
                default:
                    return MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "Update Generated File",
                        resourceFileName + " was generated. Update it?");
            }
        }
    }
}
