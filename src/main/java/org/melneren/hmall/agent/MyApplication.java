package org.melneren.hmall.agent;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;

import androidx.core.content.res.ResourcesCompat;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

import org.melneren.hmall.R;
import org.melneren.hmall.util.GsonUtil;
import org.melneren.hmall.util.Utils;

/**
 * The application: API base, WeChat api, the kept login and app-wide values. The SDKs start only
 * once the user has accepted the privacy policy (LaunchActivity).
 */
public class MyApplication extends Application {

    /**
     * The shop's API server. HttpUtil's relative urls go to BASE_URL + "api/", ApiUtils.getApi2
     * to BASE_URL + path.
     */
    public static String BASE_URL = "https://api.shop.example/";

    /**
     * WeChat open platform app id, registered by initSDK. A placeholder: the real id belongs to
     * the shop's WeChat account.
     */
    public static String WX_APP_ID = "wx0000000000000000";

    /**
     * This stays null until initSDK runs, that is, until the privacy policy has been accepted.
     */
    public static IWXAPI mWechatApi;
    /**
     * Set from LaunchActivity once the privacy policy is accepted; until then BaseActivity leaves
     * the clipboard alone.
     */
    public static boolean agreePrivacyPolicy = false;
    /**
     * The push service's id for this device (client_id of login and analytics); set by initPush.
     */
    public static String deviceId = "";
    /**
     * A random id made on the first start and kept, for analytics.
     */
    public static String uuid;
    /**
     * The currency sign that prices are prefixed with.
     */
    public static Spanned spanned;
    public static Typeface hmTypeface;
    public static Typeface hmTypeface2;

    private static final String PREFS = "HmallV5";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_LOGIN_USER = "loginUser";

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // uuid shares the prefs file with the login, so clearing app data gives a new uuid.
        SharedPreferences sp = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        // This is parsed once at start-up and shared; the entity renders as the yen sign.
        spanned = Html.fromHtml("&yen;");
        hmTypeface = ResourcesCompat.getFont(this, R.font.hm);
        hmTypeface2 = ResourcesCompat.getFont(this, R.font.hm2);
        // After the first start LaunchActivity no longer asks, so an accepted policy starts the
        // SDKs here.
        if (sp.getBoolean("alertPrivacyPolicy", false)) {
            // initPush needs uuid, which is set above, so these calls must stay after it.
            initSDK();
            initPush();
        }
    }

    /**
     * Registers the app with WeChat (login, pay and share go through mWechatApi).
     */
    public void initSDK() {
        mWechatApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mWechatApi.registerApp(WX_APP_ID);
    }

    /**
     * Stand-in for the push service registration: no push service runs here, so the device is
     * known by its kept random id.
     */
    public void initPush() {
        // The hyphens are dropped, so a 36-character UUID becomes a 32-character id.
        deviceId = uuid.replace("-", "");
    }

    /**
     * Keeps the login across starts; HMAgent reads it back when it is created.
     */
    public static void setLoginUser(String token, LoginUser user) {
        // apply writes to disk later, but a getLoginUser right after this already sees the new
        // values.
        instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_TOKEN, token)
                .putString(KEY_LOGIN_USER, GsonUtil.toString(user))
                .apply();
    }

    /**
     * @return {token, LoginUser}, or null when nobody is logged in
     */
    public static Object[] getLoginUser() {
        SharedPreferences sp = instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString(KEY_TOKEN, null);
        // Only the token decides whether someone is logged in; the user is whatever JSON is kept
        // beside it.
        if (token == null) {
            return null;
        }
        LoginUser user = GsonUtil.gson().fromJson(sp.getString(KEY_LOGIN_USER, null), LoginUser.class);
        return new Object[]{token, user};
    }

    public static void deleteLoginUser() {
        // Both keys go together, so getLoginUser then returns null.
        instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .remove(KEY_TOKEN)
                .remove(KEY_LOGIN_USER)
                .apply();
    }

    /**
     * A whole amount without decimals ("199"), others without trailing zeros ("199.5"), as
     * Utils.moneyDisplay shows it.
     */
    public static String decimalFormatInteger(double number) {
        // The number passes through String.valueOf first, so 199.0 reaches moneyDisplay as
        // "199.0".
        return Utils.moneyDisplay(String.valueOf(number));
    }
}
