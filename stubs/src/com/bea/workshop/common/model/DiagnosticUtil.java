// Stand-in for the maker's common model: diagnostic helpers.
package com.bea.workshop.common.model;

import java.util.List;

public class DiagnosticUtil {
    /** The most severe level in the list, or null for none. */
    public static IDiagnostic.Level getMostSevereDiagnosticLevel(List<IDiagnostic> diagnostics) {
        IDiagnostic.Level level = null;
        for (IDiagnostic d : diagnostics) {
            if (level == null || d.getLevel().compareTo(level) > 0) level = d.getLevel();
        }
        return level;
    }
}
