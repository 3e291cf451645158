// Stand-in for the maker's common utilities: string checks.
package com.bea.workshop.common.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaCore;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** True for a valid Java identifier; otherwise the reason is appended to message. */
    public static boolean validateJavaIdentifier(String name, StringBuffer message) {
        IStatus status = JavaConventions.validateIdentifier(name, JavaCore.VERSION_17, JavaCore.VERSION_17);
        if (status.getSeverity() == IStatus.ERROR) {
            message.append(status.getMessage());
            return false;
        }
        return true;
    }
}
