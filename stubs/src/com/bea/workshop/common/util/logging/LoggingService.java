// Stand-in for the maker's common utilities: writes to a plug-in's log.
package com.bea.workshop.common.util.logging;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public class LoggingService {
    private static void log(Plugin plugin, int severity, String message, Throwable t) {
        ILog log = plugin != null ? plugin.getLog() : ILog.of(LoggingService.class);
        String id = plugin != null ? plugin.getBundle().getSymbolicName() : "stubs";
        log.log(new Status(severity, id, message != null ? message : String.valueOf(t), t));
    }

    public static void logException(Plugin plugin, Throwable t) {
        log(plugin, IStatus.ERROR, t.getMessage(), t);
    }

    public static void logFatal(Plugin plugin, Throwable t) {
        log(plugin, IStatus.ERROR, t.getMessage(), t);
    }

    public static void logError(Plugin plugin, String message) {
        log(plugin, IStatus.ERROR, message, null);
    }

    public static void logWarning(Plugin plugin, String message) {
        log(plugin, IStatus.WARNING, message, null);
    }

    public static void logDebug(Plugin plugin, String message) {
        log(plugin, IStatus.INFO, message, null);
    }
}
