package org.melneren.hmall.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.baidu.location.LocationClientOption;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.BannerBean;
import org.melneren.hmall.entity.Coupon;
import org.melneren.hmall.entity.CouponEvent;
import org.melneren.hmall.entity.ResourceCategory;
import org.melneren.hmall.ui.WebViewActivity;
import org.melneren.hmall.ui.cathouse3.AllDialActivity;
import org.melneren.hmall.ui.cathouse3.CatHouseMainActivity;
import org.melneren.hmall.ui.index.TotalStationActivity;
import org.melneren.hmall.ui.main.LoginActivity;
import org.melneren.hmall.ui.mine.CompanyAuthActivity;
import org.melneren.hmall.ui.mine.CustomerServiceActivity;
import org.melneren.hmall.ui.utils.AndroidQUtils;
import org.melneren.hmall.ui.utils.BitmapUtils;
import org.melneren.hmall.ui.utils.StringUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;

/**
 * App-wide helpers: sizes, dates, money, keyboard, phone, share, OSS upload keys, pass-codes and
 * the router that server-given jump types (banners, adverts, messages, push) open screens with.
 */
public class Utils {

    /**
     * The OSS endpoint and keys that getOSS builds its client with; the bucket ("haimo") is named
     * by each upload.
     */
    public static String OSS_ENDPOINT = "https://oss.shop.example";
    public static String OSS_ACCESS_KEY_ID = "";
    public static String OSS_ACCESS_KEY_SECRET = "";
    /**
     * Original id (gh_...) of the shop's WeChat mini program that shareWxMiniProgram opens.
     */
    public static String WX_MINI_PROGRAM_ID = "gh_000000000000";

    /**
     * Cached pool: idle threads are reused and a new thread starts whenever all are busy, so async
     * never queues one task behind another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Exactly 11 digits with a leading 1; spaces, dashes or a country prefix fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    // ---------------------------------------------------------------- sizes and screen

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to nearest: 10dp at density 2.75 is
        // 27.5 + 0.5, so 28px. Negative values truncate toward zero.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        // Same rounding the other way: 28px at density 2.75 is 10.18 + 0.5, so 10dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looked up by name among the framework's dimens; when no such id exists the result is 0
        // rather than an exception.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    // ---------------------------------------------------------------- dates
    // Server times are Unix seconds (int); times made on the device are milliseconds (long).

    private static String format(String pattern, long millis) {
        // A new SimpleDateFormat per call because the class is not thread-safe. The device's
        // default time zone applies to every format below.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * "2024-03-05", the form the date filters send and parse back with yyyyMMddToLong.
     */
    public static String yyyyMMdd(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /**
     * "2024-03-05" to the milliseconds of that day's start; text that does not parse gives now.
     */
    public static long yyyyMMddToLong(String date) {
        try {
            // Parses as local midnight. Parsing is lenient and reads only a leading date:
            // "2024-02-30" gives March 1, and "2024-03-05 14:00" gives March 5's start. A null
            // date throws, since only ParseException is caught.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * Expiry dates: "2024.03.05" from seconds.
     */
    public static String yyyyMMdd2(long seconds) {
        // The parameter is long, so an int seconds value widens before the multiply by 1000.
        return format("yyyy.MM.dd", seconds * 1000);
    }

    /**
     * Salon times: "2024.03.05 14:00" from seconds.
     */
    public static String yyyyMMddhhmm2(long seconds) {
        return format("yyyy.MM.dd HH:mm", seconds * 1000);
    }

    /**
     * A record made on the device, in the server's form: "2024-03-05 14:00" from milliseconds.
     */
    public static String yyyyMMddhhmm3(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /**
     * "2024-03-05 14:00" from seconds.
     */
    public static String yyyyMMddhhmm4(long seconds) {
        return format("yyyy-MM-dd HH:mm", seconds * 1000);
    }

    /**
     * "2024-03-05 14:00:09" from seconds.
     */
    public static String yyyyMMddhhmmss(long seconds) {
        return format("yyyy-MM-dd HH:mm:ss", seconds * 1000);
    }

    /**
     * "03-05 14:00" from seconds.
     */
    public static String MMddhhmm(long seconds) {
        return format("MM-dd HH:mm", seconds * 1000);
    }

    /**
     * "14:00" from seconds.
     */
    public static String hhmm(long seconds) {
        return format("HH:mm", seconds * 1000);
    }

    /**
     * Whether two times in seconds fall on the same calendar day.
     */
    public static boolean isSameDay(long seconds1, long seconds2) {
        // Compares local calendar dates as text, so two times a minute apart across midnight are
        // different days.
        return format("yyyyMMdd", seconds1 * 1000).equals(format("yyyyMMdd", seconds2 * 1000));
    }

    /**
     * Today's start moved by days (negative for the past), as the day the console's date strip
     * shows.
     */
    public static org.melneren.hmall.entity.Date getDateRelativeToday(int days) {
        // The time of day is cleared first so the result is local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // add carries across month and year ends: -1 on March 1 gives the last day of February.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new org.melneren.hmall.entity.Date(calendar.getTimeInMillis());
    }

    // ---------------------------------------------------------------- numbers and text

    /**
     * An amount without trailing zeros: "99.90" gives "99.9", "100.00" gives "100". Text that is
     * not a number is shown as given, null as "".
     */
    public static String moneyDisplay(String money) {
        if (money == null) {
            return "";
        }
        try {
            // trim allows surrounding spaces. stripTrailingZeros can leave exponent form, which
            // toPlainString undoes: "100.00" strips to 1E+2 and prints "100".
            BigDecimal value = new BigDecimal(money.trim()).stripTrailingZeros();
            // Any zero, such as "0.00", prints "0" whatever scale stripTrailingZeros leaves it at.
            return value.signum() == 0 ? "0" : value.toPlainString();
        } catch (NumberFormatException e) {
            return money;
        }
    }

    /**
     * Two decimals: 398 gives "398.00", 25.5 gives "25.50".
     */
    public static String formatDouble(double value) {
        // US symbols keep a point as the separator on devices whose language uses a comma.
        // DecimalFormat rounds half-even by default, so 0.125 gives "0.12".
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /**
     * A round value at or above n for a chart's axis top: the leading digit goes up, the rest
     * become zeros (37 gives 40, 123 gives 200, 10 stays 10).
     */
    public static int getNearInt(int n) {
        // Values up to 10 come back as they are; negatives come back as 0.
        if (n <= 10) {
            return Math.max(n, 0);
        }
        int unit = 1;
        // unit ends as the place value of the leading digit: 123 gives 100.
        while (n / unit >= 10) {
            unit *= 10;
        }
        // Integer ceiling to a multiple of unit: (123 + 99) / 100 * 100 = 200, while 300 stays
        // 300.
        return (n + unit - 1) / unit * unit;
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * The uploaded keys as the server takes them: "a,b,c".
     */
    public static String listToString(ArrayList<String> list) {
        return StringUtil.join(list);
    }

    // ---------------------------------------------------------------- keyboard

    public static void hideKeyBoard(Activity activity) {
        // Hiding needs a window token rather than a particular field, so with nothing focused the
        // decor view's token serves.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void openKeyBoard(Activity activity, EditText editText) {
        // Focus comes first because showSoftInput acts on the view that has focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    // ---------------------------------------------------------------- device

    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * "wifi", "mobile", "other" or "none".
     */
    public static String getNetworkState() {
        // Network types other than Wi-Fi and mobile, such as ethernet, report "other".
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return "other";
    }

    /**
     * Runs work off the main thread.
     */
    public static void async(Runnable runnable) {
        // Nothing comes back to the caller, and exceptions stay on the pool thread. Work that must
        // touch views has to post back to the main thread itself.
        executor.execute(runnable);
    }

    // ---------------------------------------------------------------- phone and browser

    /**
     * Calls the number straight away when the app may place calls (the screens ask for
     * CALL_PHONE first), otherwise opens the dialer with the number filled in.
     */
    public static void callPhone(Context context, String phone) {
        // Checked on every call, since the user can withdraw the permission at any time.
        boolean mayCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(mayCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        start(context, intent);
    }

    public static void openExternalBrowser(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // ---------------------------------------------------------------- share

    /**
     * Shares a web page to a WeChat chat (WEIXIN) or to Moments (WEIXIN_CIRCLE); thumb is the
     * small picture's bytes (BitmapUtils.compressToBytes).
     */
    public static void shareWx(Activity activity, SHARE_MEDIA media, String title, String desc, byte[] thumb, String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        msg.thumbData = thumb;
        sendToWx(msg, media, "webpage");
    }

    /**
     * Shares a picture of the view (as it is on screen) to a WeChat chat or to Moments.
     */
    public static void shareWx(Activity activity, SHARE_MEDIA media, View view) {
        // The view is drawn as currently laid out, and the same bitmap also supplies the
        // thumbnail.
        Bitmap bitmap = new BitmapUtils().viewSaveToImage(view);
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        msg.thumbData = BitmapUtils.compressToBytes(bitmap);
        sendToWx(msg, media, "img");
    }

    /**
     * Shares a page of the shop's mini program to a WeChat chat.
     */
    public static void shareWxMiniProgram(String title, String desc, byte[] thumb, String path) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        // shown by WeChat versions without mini programs
        miniProgram.webpageUrl = MyApplication.BASE_URL;
        // Release type: the card opens the published mini program, not a trial or development
        // build.
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgram.userName = WX_MINI_PROGRAM_ID;
        miniProgram.path = path;
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;
        msg.description = desc;
        msg.thumbData = thumb;
        sendToWx(msg, SHARE_MEDIA.WEIXIN, "miniProgram");
    }

    private static void sendToWx(WXMediaMessage msg, SHARE_MEDIA media, String type) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction only has to tell requests apart; the type prefix plus the time differ
        // between shares made in different milliseconds.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // Any media other than WEIXIN_CIRCLE goes to a chat.
        req.scene = media == SHARE_MEDIA.WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // No result is returned to this method.
        MyApplication.mWechatApi.sendReq(req);
    }

    // ---------------------------------------------------------------- pictures, video, upload

    /**
     * Saves a picture of the view into the gallery (DCIM/Camera) and tells the user.
     */
    public static void saveToPhoto(Activity activity, View view) {
        Bitmap bitmap = new BitmapUtils().viewSaveToImage(view);
        // On older Android this is the file's folder. On Q and later, path and name go to
        // AndroidQUtils, and this method shows no success message there.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
        // The millisecond prefix keeps names of successive saves apart.
        String name = System.currentTimeMillis() + "view_screen.png";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                AndroidQUtils.saveSignImage(activity, dir, name, bitmap);
            } else {
                File file = new File(dir, name);
                // try-with-resources closes the stream before the scan broadcast, so the gallery
                // indexes a complete file.
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // Without this scan the picture does not appear in the gallery until the media
                // store next rescans.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                toast(activity, "成功保存至相册(" + file.getPath() + ")");
            }
        } catch (IOException e) {
            LogUtil.d(e.getMessage());
            toast(activity, "保存出错");
        }
    }

    /**
     * Takes the video's first frame as its cover and saves it as a PNG in the cache.
     *
     * @return the cover's path, or null when no frame could be read
     */
    public static String saveVideoCover(String videoPath, Context context) {
        // release in finally frees the retriever on every path, early return and exceptions
        // included. release can itself throw, and that is only logged.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Time 0 with the default option gives the sync frame nearest the start.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            File file = new File(context.getCacheDir(), "cover_" + System.currentTimeMillis() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getPath();
        } catch (RuntimeException | IOException e) {
            LogUtil.d(e.getMessage());
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                LogUtil.d(e.getMessage());
            }
        }
    }

    /**
     * The OSS client that the publish screens upload pictures and videos with.
     */
    public static OSS getOSS() {
        // A new client on each call, so changes to the endpoint or keys apply to the next upload.
        return new OSSClient(MyApplication.getInstance(), OSS_ENDPOINT,
                new OSSPlainTextAKSKCredentialProvider(OSS_ACCESS_KEY_ID, OSS_ACCESS_KEY_SECRET));
    }

    /**
     * A new object key for a picture: "app50/20240305/<random>.png" (Constant.OSS_DIR).
     */
    public static String getPngOssPath() {
        return newOssPath(".png");
    }

    public static String getMp4OssPath() {
        return newOssPath(".mp4");
    }

    private static String newOssPath(String suffix) {
        // Day folder in device time plus a UUID with dashes removed (32 hex characters). Keys made
        // on the same day share a folder but do not collide in practice.
        return Constant.OSS_DIR + format("yyyyMMdd", System.currentTimeMillis()) + "/"
                + UUID.randomUUID().toString().replace("-", "") + suffix;
    }

    // ---------------------------------------------------------------- location

    /**
     * One fix, for the coordinates sent with login and registration.
     */
    public static LocationClientOption bdLocationOption() {
        return new LocationClientOption();
    }

    // ---------------------------------------------------------------- pass-codes and router

    /**
     * Resolves a scanned QR code or a pass-code from the clipboard (index/scan) and goes where it
     * points. A coupon code (jump type 999) is redeemed, after a login when nobody is logged in.
     */
    public static void scanCode(Context context, String code) {
        String param;
        try {
            // Encoded because the code goes into a query string and may hold &, = or spaces. UTF-8
            // is always supported, so the catch is not reached in practice.
            param = URLEncoder.encode(code, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        HttpUtil.get("index/scan?param=" + param, context, new OnResponseListener<BannerBean>() {
            @Override
            public void onSuccess(String msg, BannerBean output) {
                // A success with no body does nothing.
                if (output == null) {
                    return;
                }
                // When not logged in, the raw (not URL-encoded) code travels to LoginActivity as
                // jumpUrl together with type 999.
                if (output.getJump_type_id() == 999 && HMAgent.get().getLoginUser() == null) {
                    Intent intent = new Intent(context, LoginActivity.class)
                            .putExtra("jumpType", 999)
                            .putExtra("jumpUrl", code);
                    start(context, intent);
                } else if (output.getJump_type_id() == 999) {
                    scanCodeTakeCoupon(context, code);
                } else {
                    // Every other type goes to the router with the server's url, not the scanned
                    // code.
                    jumpPage(context, output.getJump_type_id(), output.getJump_url());
                }
            }

            @Override
            public void onFailure(int httpCode, String msg, String data) {
                toast(context, msg);
            }

            @Override
            public void anyhow() {
            }
        });
    }

    /**
     * Redeems a coupon code (coupon/code); the coupon lists hear of it through CouponEvent.
     */
    public static void scanCodeTakeCoupon(Context context, String code) {
        Map<String, Object> params = new HashMap<>();
        // The code is sent raw in the JSON body; only the scan query needed encoding.
        params.put("code", code);
        // LoginActivity calls this before it keeps the new login; posting lets that finish first,
        // so the request carries the new token.
        new Handler(Looper.getMainLooper()).post(() ->
                HttpUtil.postJson("coupon/code", context, params, new OnResponseListener<Coupon>() {
                    @Override
                    public void onSuccess(String msg, Coupon coupon) {
                        // The success text is fixed, so any message the server sends with a
                        // success is not shown.
                        toast(context, "成功领取优惠券");
                        EventBus.getDefault().post(new CouponEvent(coupon));
                    }

                    @Override
                    public void onFailure(int httpCode, String msg, String data) {
                        toast(context, msg);
                    }

                    @Override
                    public void anyhow() {
                    }
                }));
    }

    /**
     * Opens a special-topic page (TotalStationActivity) with the categories as its tabs.
     */
    public static void gotoEvent(Context context, int id) {
        HttpUtil.get("category", context, new OnResponseListener<ArrayList<ResourceCategory>>() {
            @Override
            public void onSuccess(String msg, ArrayList<ResourceCategory> category) {
                // A null category list becomes empty, so the screen always receives the extra.
                Intent intent = new Intent(context, TotalStationActivity.class)
                        .putExtra("id", id)
                        .putExtra("title", "专题活动")
                        .putParcelableArrayListExtra("category", category == null ? new ArrayList<>() : category);
                start(context, intent);
            }

            @Override
            public void onFailure(int httpCode, String msg, String data) {
                toast(context, msg);
            }

            @Override
            public void anyhow() {
            }
        });
    }

    /**
     * Opens what a server-given jump type points at (banners, adverts, slogans, messages, push,
     * pass-codes). Types with no screen here do nothing:
     * 7 a web page (url) in the app; 34 the merchant's call records; 56 company authentication;
     * 202 and 203 the store console; 777 customer service (url "tid,mid"); 999 redeem the coupon
     * code in url.
     */
    public static void jumpPage(Context context, int jumpTypeId, String url) {
        switch (jumpTypeId) {
            case 7:
                // Type 7 without a url opens nothing.
                if (!TextUtils.isEmpty(url)) {
                    start(context, new Intent(context, WebViewActivity.class).putExtra(WebViewActivity.EXTRA_URL, url));
                }
                break;
            case 34:
                start(context, new Intent(context, AllDialActivity.class));
                break;
            case 56:
                start(context, new Intent(context, CompanyAuthActivity.class));
                break;
            case 202:
            case 203:
                // Both types open the same screen with the same extraIndex.
                start(context, new Intent(context, CatHouseMainActivity.class).putExtra("extraIndex", 1));
                break;
            case 777:
                Intent intent = new Intent(context, CustomerServiceActivity.class);
                // Only url of the form "tid,mid" passes ids; anything else opens the screen
                // without them. A part that is not an integer throws NumberFormatException, which
                // nothing here catches.
                String[] ids = url == null ? new String[0] : url.split(",");
                if (ids.length == 2) {
                    intent.putExtra("tid", Integer.parseInt(ids[0].trim()));
                    intent.putExtra("mid", Integer.parseInt(ids[1].trim()));
                }
                start(context, intent);
                break;
            case 999:
                if (!TextUtils.isEmpty(url)) {
                    // Redeems straight away, without the login check that scanCode makes first.
                    scanCodeTakeCoupon(context, url);
                }
                break;
            default:
                // Unknown types are only logged, so a new server type opens nothing until a case
                // is added.
                LogUtil.d("jumpPage: no page for jump type " + jumpTypeId);
                break;
        }
    }

    private static void start(Context context, Intent intent) {
        // Starting an Activity from a non-Activity context, such as the application, needs
        // NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void toast(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // The application context lets the toast outlive a finishing screen. Empty messages
            // are dropped, so a failure without text shows nothing.
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
