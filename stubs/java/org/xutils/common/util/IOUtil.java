/*
 * Stand-in for org.xutils' IOUtil (not served here as a jar): closes without throwing.
 */
package org.xutils.common.util;

import java.io.Closeable;

public class IOUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
