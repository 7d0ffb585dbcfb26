/*
 * Closes streams without throwing; a failed close is only logged at debug level under the
 * framework tag.
 */
package priv.tb.magi.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {
    /**
     * 关闭流，忽略null和关闭时的异常
     */
    public static void safeClose(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            Logger.d("close failed", e);
        }
    }
}
