package org.melneren.hmall.util;

import com.google.gson.Gson;

/**
 * One shared Gson for the whole app: HttpUtil parses every response with it, and request bodies
 * are written with toString.
 */
public class GsonUtil {
    private static Gson gson;

    public static Gson gson() {
        // Gson is thread-safe, so one lazily made instance serves every caller.
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * 对象转 JSON 字符串；null 得到 "null"
     */
    public static String toString(Object obj) {
        // Default Gson settings apply, so object fields holding null are left out of the JSON.
        return gson().toJson(obj);
    }
}
