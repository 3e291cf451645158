// Stand-in for the maker's common utilities: closes a class loader that may hold jars open.
package com.bea.workshop.common.util.classloader;

import java.io.Closeable;
import java.io.IOException;

public class JarClassLoader {
    public static void close(ClassLoader loader) {
        if (loader instanceof Closeable c) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing more to release
            }
        }
    }
}
