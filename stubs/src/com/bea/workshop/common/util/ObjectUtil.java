// Stand-in for the maker's common utilities: null-safe equality.
package com.bea.workshop.common.util;

public class ObjectUtil {
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
