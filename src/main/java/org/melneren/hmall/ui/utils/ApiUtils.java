package org.melneren.hmall.ui.utils;

import org.melneren.hmall.agent.MyApplication;

/**
 * Full urls of the API modules that HttpUtil's relative paths do not reach.
 */
public class ApiUtils {

    /**
     * Base of getApi: the merchant API (shop console, data, refresh, service centre, the merchant
     * balance api/shop/balance).
     */
    public static String API_URL = "https://api.shopapp.example/";

    /**
     * path is appended as given and takes no leading slash, e.g. "api/shop/balance".
     */
    public static String getApi(String path) {
        return API_URL + path;
    }

    /**
     * getApi2 and MyApplication.BASE_URL reach the same server (both are used for
     * seek/seek/detail and seek/Seeknew/checkMobile), so getApi2 follows that one setting.
     */
    public static String getApi2(String path) {
        return MyApplication.BASE_URL + path;
    }
}
