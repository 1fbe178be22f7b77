/*
 * Opens a named resource relative to a class loaded by a fixed name, and caches that class in a
 * static field so later calls skip the lookup.
 */
package net.sourceforge.fenroro;

import java.io.BufferedInputStream;
import java.io.InputStream;

class f {

    static Class cachedClass;

    f() {
    }

    static BufferedInputStream openResource(String s) {
        Class clazz;
        if (cachedClass == null) {
            String s1 = "net.sourceforge.a.f";
            clazz = loadClass(s1);
            cachedClass = clazz;
        } else {
            clazz = cachedClass;
        }
        // A name without a leading slash resolves against that class's package.
        InputStream stream = clazz.getResourceAsStream(s);
        return new BufferedInputStream(stream);
    }

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            String s1 = classnotfoundexception.getMessage();
            // A missing class becomes an unchecked error with the same message, so callers need no
            // catch.
            throw new NoClassDefFoundError(s1);
        }
    }

}
