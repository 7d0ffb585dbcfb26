package org.melneren.hmall.ui.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.List;

import org.melneren.hmall.util.Utils;

public class StringUtil {

    /**
     * What counts as empty is decided by Utils.isEmpty.
     */
    public static boolean isNullOrEmpty(String s) {
        return Utils.isEmpty(s);
    }

    /**
     * Joins with commas, the form in which the server sends such lists back ("a,b,c"). An empty or
     * null list gives "".
     */
    public static String join(List<String> list) {
        if (list == null) {
            return "";
        }
        return TextUtils.join(",", list);
    }

    /**
     * The bitmap's bytes within WeChat's thumbnail limit (BitmapUtils.compressToBytes). With
     * needRecycle the bitmap is recycled afterwards and must not be used again.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        byte[] bytes = BitmapUtils.compressToBytes(bmp);
        // The bitmap is recycled only after compressing, since compressToBytes still reads its
        // pixels.
        if (needRecycle) {
            bmp.recycle();
        }
        return bytes;
    }
}
