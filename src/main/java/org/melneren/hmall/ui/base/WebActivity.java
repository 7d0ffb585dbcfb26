/*
 * Hosts a WebView whose page scripts call into the app through a JavaScript bridge to get user
 * info, pay an order, pay a recharge or annual fee, and pick images. The app answers by running
 * JavaScript callbacks that carry Gson-serialized maps. Subclasses call setupWebView with their
 * view and then load a URL or HTML. onCreate registers for EventBus pay events, and onDestroy
 * unregisters. Bridge calls store a callback name and an order id in fields, and onStart and
 * onActivityResult read those fields later to resume work after a login or payment screen. After a
 * reported WeChat or Alipay success, checkPayResult polls the order status up to five times, two
 * seconds apart.
 */
package org.melneren.hmall.ui.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.beans.AliPayResult;
import org.melneren.hmall.dialog.MerchantPayDialog;
import org.melneren.hmall.entity.Pay;
import org.melneren.hmall.entity.PayResult;
import org.melneren.hmall.ui.cathouse2.entity.InfoEntity;
import org.melneren.hmall.ui.index.ScanCodePayActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GsonUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.wxapi.PayEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity {
    public static final String TAG = "WebActivity";
    /** The server of the payments that web pages start, a setting like the API bases. */
    public static String PAY_URL = "https://api.shop-service.example/";
    /**
     * Pending upload callback from the openFileChooser path. While it is non-null a chooser is
     * already open, so further requests are ignored until onActivityResult answers and resets it
     * to null.
     */
    private ValueCallback<Uri> mUploadMessage = null;
    /**
     * Request code matched in onActivityResult. The scan-code payment uses 10001 and the image
     * picker 1000, so all three codes must stay distinct.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 123;

    protected WebView mWebView;

    /**
     * JavaScript function waiting for user info. It is kept across a login screen so onStart can
     * retry, and cleared once the info has been delivered.
     */
    private String userCallbackName;
    /**
     * JavaScript function to call with the scan-code payment result. Together with orderId, it
     * marks a payment that is still to be started or answered.
     */
    private String payCallbackName;
    /**
     * Order being paid. appPay sets it, and so do the recharge and annual-fee responses.
     * checkPayResult uses it as its query parameter.
     */
    private String orderId;
    /**
     * Created on the first recharge call and reused afterwards, so its single listener has to read
     * rechargeBean at confirm time rather than capture a bean.
     */
    MerchantPayDialog merchantPayDialog;
    /**
     * Most recent recharge or annual-fee request parsed from the page. The dialog listener reads
     * it when the user confirms.
     */
    private InfoEntity rechargeBean;
    /**
     * Output file the camera intent writes to. A new path is generated each time the chooser
     * opens, and onActivityResult reads it back when the camera returns no data intent.
     */
    private String mCameraPhotoPath;

    public class JSObject {
        @JavascriptInterface
        public void getAppUserInfo(String callbackName, String isLoginIn) {
            // With nobody logged in, isLoginIn "1" opens login and keeps the callback so onStart
            // fetches the info on return. Any other value answers at once.
            if (HMAgent.get().getLoginUser() == null) {
                if ("1".equals(isLoginIn)) {
                    userCallbackName = callbackName;
                    gotoLogin();
                } else {
                    // Runs on the view's thread because WebView must be used from the UI thread.
                    // The page function receives an empty string.
                    mWebView.post(() -> mWebView.loadUrl("javascript:" + callbackName + "('')"));
                }
            } else {
                // requestUserInfo clears this name after a successful response.
                userCallbackName = callbackName;
                requestUserInfo();
            }
        }

        @JavascriptInterface
        public void appPay(String callbackName, String orderId) {
            // Both fields are saved before the login check. If login is needed, onStart still
            // finds them on return and opens the payment screen.
            payCallbackName = callbackName;
            WebActivity.this.orderId = orderId;
            if (HMAgent.get().getLoginUser() == null) {
                gotoLogin();
            } else {
                // The result comes back in onActivityResult under request code 10001, which
                // reports it to payCallbackName.
                startActivityForResult(new Intent(WebActivity.this, ScanCodePayActivity.class).putExtra("orderid", WebActivity.this.orderId), 10001);
            }
        }

        @JavascriptInterface
        public void appRechargePay(String callbackName, String data) {
            // Gson maps the page's JSON onto InfoEntity. Its type decides both the entry shown and
            // the mode passed to the dialog.
            InfoEntity bean = new Gson().fromJson(data, InfoEntity.class);
            String entry="";

            // Types 1 and 2 take the entry from the data bean. Any other type leaves entry as the
            // empty string.
            switch (bean.getType()){
                case 1:
                    entry = bean.getDataBean().getEntry();
                    bean.getDataBean().getGift_amount();
                    break;
                case 2:
                    entry=bean.getDataBean().getEntry();
                    break;
            }
            //bean.getType() 1充值 2年费


            rechargeBean = bean;
            if (merchantPayDialog == null) {
                merchantPayDialog = new MerchantPayDialog(new MerchantPayDialog.MerchantPayDialogListener() {
                    @Override
                    public void confirmPay(String money, int platform, int type) {
                        // Request body shared by both endpoints: the entry from the stored bean,
                        // the platform chosen in the dialog, and device fixed at 2.
                        final HashMap<String, Object> params = new HashMap<>();
                        params.put("entry", rechargeBean.getDataBean().getEntry());
                        params.put("platform", platform);
                        params.put("device", 2);
                        // type comes from the dialog. 1 posts to the recharge endpoint with the
                        // gift amount, and 2 posts to the annual-fee endpoint.
                        switch (type) {
                            // 1充值
                            case 1:
                                params.put("type", 1);
                                params.put("gift_amount", rechargeBean.getDataBean().getGift_amount());
                                // The Pay response carries the new order id and the fields that
                                // either payment SDK needs.
                                HttpUtil.postJson(PAY_URL + "api/shop/recharge", WebActivity.this, params, new OnResponseListener<Pay>() {

                                    @Override
                                    public void onSuccess(String message, Pay pay) {
                                        // The new order id replaces any earlier one, so
                                        // checkPayResult polls this order once an SDK reports
                                        // success.
                                        orderId = pay.getOrderid();
                                        // Platform 1 goes to WeChat. Every other value goes to
                                        // Alipay with the signed order string.
                                        if (platform == 1) {
                                            wxPay(pay);
                                        } else {
                                            aliPay(pay.getOrderString());
                                        }
                                    }


                                    @Override
                                    public void onFailure(int code, String message, String data) {
                                        Toast.makeText(WebActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void anyhow() {

                                    }
                                });
                                break;
                            // 2 年费
                            case 2:
                                // The annual-fee request also sends type 1, while appOffsetPay
                                // sends type 3 to this same endpoint.
                                params.put("type", 1);
                                HttpUtil.postJson(PAY_URL + "api/shop/yearvip", WebActivity.this, params, new OnResponseListener<Pay>() {

                                    @Override
                                    public void onSuccess(String message, Pay pay) {
                                        orderId = pay.getOrderid();
                                        if (platform == 1) {
                                            wxPay(pay);
                                        } else {
                                            aliPay(pay.getOrderString());
                                        }
                                    }


                                    @Override
                                    public void onFailure(int code, String message, String data) {
                                        Toast.makeText(WebActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void anyhow() {

                                    }
                                });
                                break;
                        }


                    }
                });
            }
            if (bean.getType() == 2) {
                merchantPayDialog.setData(2, entry);
            } else {
                merchantPayDialog.setData(1, entry);
            }
            merchantPayDialog.show(getSupportFragmentManager(), WebActivity.class.getSimpleName());

        }

        @JavascriptInterface
        public void appOffsetPay(String callbackName, String data) {
            try {
                // Only the entry field is read, and a missing one becomes the empty string.
                // Malformed JSON is printed and no request is sent.
                JSONObject object = new JSONObject(data);
                String entry = object.optString("entry", "");
                final HashMap<String, Object> params = new HashMap<>();
                params.put("entry", entry);
                // Unlike confirmPay, platform is fixed at 0 and type at 3, and the success path
                // starts no payment SDK.
                params.put("platform", 0);
                params.put("device", 2);
                params.put("type", 3);
                HttpUtil.postJson(PAY_URL + "api/shop/yearvip", WebActivity.this, params, new OnResponseListener<Object>() {
                    @Override
                    public void onSuccess(String message, Object data) {
                        // The toast appears and the activity closes only when the success message
                        // matches this exact text. Any other success message is ignored.
                        if ("开通成功".equals(message)) {
                            Toast.makeText(WebActivity.this, message, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, String data) {
                        Toast.makeText(WebActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void anyhow() {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //选择上传文件
        @JavascriptInterface
        public void getFile(String type, int maxNum) {
            // Zero or negative counts become 1, so the picker allows at least one image; for
            // example, maxNum -3 gives a limit of 1.
            if (maxNum <= 0) maxNum = 1;
            // Only "image" is handled. Any other type shows a toast and the page gets no callback.
            if ("image".equals(type)) {
                // Copied into an effectively final local so the anonymous callback can capture it,
                // because maxNum was reassigned above.
                int finalMaxNum = maxNum;
                XXPermissions.with(WebActivity.this)
                        .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {

                            // Request code 1000 routes the chosen images to onActivityResult,
                            // which sends them to the page as Base64 strings.
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                /** * 图片选择 */
                                PictureSelector.create(WebActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .maxSelectNum(finalMaxNum)
                                        .minSelectNum(0)
                                        .imageSpanCount(4)
                                        .selectionMode(PictureConfig.MULTIPLE)
                                        .previewImage(true)
                                        .isCamera(true)
                                        .isZoomAnim(true)
                                        .compress(true)
                                        .minimumCompressSize(0)
                                        .enableCrop(false)
                                        .forResult(1000);
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // On denial the page receives no callback, only this toast.
                                toast("需要读写存储的权限");
                            }
                        });

            } else {
                AlertUtil.singleToast("暂不支持文件选择");
            }
        }

    }

    /**
     * Sends store links to an external app, turns dav links for the given host into in-app jumps,
     * and lets all other URLs load normally.
     */
    class ActWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);

            // Any URL containing this prefix is opened through ACTION_VIEW. The method then still
            // returns the superclass result.
            if (url.contains("http://a.app.qq.com")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else if ("dav".equalsIgnoreCase(uri.getScheme()) && "org.melneren.zhongguodav".equalsIgnoreCase(uri.getHost())) {
                // Every query parameter is copied into the map. For a repeated name,
                // getQueryParameter keeps only the first value.
                HashMap<String, String> params = new HashMap<String, String>();
                Set<String> names = uri.getQueryParameterNames();
                for (String name : names) {
                    params.put(name, uri.getQueryParameter(name));
                }

                String path = uri.getPath();

                if (path.startsWith("/"))
                    path = path.substring(1);

                // Subclasses decide through handleJumpRequest. Returning true tells WebView not to
                // load the URL itself.
                return handleJumpRequest(path, params);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the HUD that loadURL and loadHTMLContent show.
            dismissHUD();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Hook for dav jump links; returning true consumes the navigation. The default consumes every
     * such link without acting on it.
     */
    protected boolean handleJumpRequest(String action, HashMap<String, String> params) {
        return true;
    }

    static public class Level16Apis {

        /**
         * Despite the method name, this sets universal access from file URLs to false, so file
         * pages cannot read content from other origins.
         */
        static public void enableUniversalAccess(WebSettings settings) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
    }

    class ActWebChromeClient extends WebChromeClient {

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                            long currentQuota, long estimatedSize,
                                            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            Log.d(TAG, String.format(
                    "onExceededDatabaseQuota estimatedSize: %d  currentQuota: %d  totalUsedQuota: %d",
                    estimatedSize, currentQuota, totalUsedQuota));
            // Grants twice the estimate; for example, an estimated 1 MB raises the quota to 2 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
                                             WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the space needed; for example, 512 KB needed gives a 1 MB quota.
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Passes each page title on to the onReceiveTitle hook.
            onReceiveTitle(title);
        }

        /**
         * These overloads are not overrides: older WebView versions find them by their signatures.
         * All of them funnel into the two-argument form, which ignores acceptType and capture.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // The chooser already in progress wins. A second request returns without ever
            // answering its callback.
            if (mUploadMessage != null) {
                return;
            }
            mUploadMessage = uploadMsg;
            // The result comes back under FILE_CHOOSER_RESULT_CODE in onActivityResult, which
            // hands it to mUploadMessage.
            startActivityForResult(createDefaultOpenableIntent(), FILE_CHOOSER_RESULT_CODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        private Intent createDefaultOpenableIntent() {
            // Create and return a chooser with the default OPENABLE
            // actions including the camera, camcorder and sound
            // recorder options.
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            // Accepts any MIME type. The camera, camcorder and sound recorder are offered beside
            // it as extra choices.
            i.setType("*/*");

            Intent chooser = createChooserIntent(createCameraIntent(), createCamcorderIntent(),
                    createSoundRecorderIntent());
            // EXTRA_INTENT holds the main content picker, and the capture options above sit in
            // EXTRA_INITIAL_INTENTS.
            chooser.putExtra(Intent.EXTRA_INTENT, i);
            return chooser;
        }

        private Intent createChooserIntent(Intent... intents) {
            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
            chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
            return chooser;
        }

        private Intent createCameraIntent() {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File externalDataDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM);
            // Photos go under DCIM/browser-photos, named by the current time in milliseconds, such
            // as browser-photos/<millis>.jpg.
            File cameraDataDir = new File(externalDataDir.getAbsolutePath() +
                    File.separator + "browser-photos");
            cameraDataDir.mkdirs();
            // Kept in the field because a camera given EXTRA_OUTPUT may return no data intent, and
            // onActivityResult then looks for this file.
            mCameraPhotoPath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPhotoPath)));
            return cameraIntent;
        }

        private Intent createCamcorderIntent() {
            return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        }

        private Intent createSoundRecorderIntent() {
            return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Page console output is passed to LogUtil before the default handling.
            LogUtil.d(consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }
    }

    /**
     * Empty hook for subclasses that want page titles.
     */
    protected void onReceiveTitle(String title) {

    }


    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for onPayEvent, and must be matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Subclasses must call this before loading anything, because the bridge, the lifecycle methods
     * and the loaders all use mWebView. It enables JavaScript, adds the bridge, and sets storage,
     * caching and the client callbacks.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    protected void setupWebView(WebView wv) {
        mWebView = wv;
        mWebView.setInitialScale(0);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.requestFocusFromTouch();
        WebSettings settings = mWebView.getSettings();

        //添加浏览器标识
        settings.setUserAgentString(settings.getUserAgentString() + "Hmall_android");


        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // Page scripts reach JSObject through the name jsToOc, for example jsToOc.appPay('cb',
        // '123').
        mWebView.addJavascriptInterface(new JSObject(), "jsToOc");

        try {
            Log.d(TAG, "WebView is running on device made by: " + Build.MANUFACTURER);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "Doing the NavDump failed with bad arguments");
        }

        settings.setSaveFormData(false);
        settings.setSavePassword(false);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        Level16Apis.enableUniversalAccess(settings);
        // Turn on DOM storage
        final String databasePath = getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        // The database and the app cache both use the app-private "database" directory.
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(databasePath);

        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);

        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(
                getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath()
        );

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //设置 Application Caches 缓存目录的最大空间
        settings.setAppCacheMaxSize(5 * 1024 * 1024);
        //android 5.0上mixed ContentMode
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, compatibility mode lets HTTPS pages load some HTTP
            // subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Set last. These clients route navigation, titles, file choosing and console logs back
        // into this activity.
        mWebView.setWebViewClient(new ActWebViewClient());
        mWebView.setWebChromeClient(new ActWebChromeClient());

    }

    protected void loadHTMLContent(String html) {
        // Shows the HUD that onPageFinished dismisses. The charset is taken from the MIME type,
        // and the null encoding means the HTML is not treated as Base64.
        showHUD();
        mWebView.loadData(html, "text/html; charset=UTF-8", null);
    }

    protected void loadURL(String url) {
        showHUD();
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first. The activity handles the key only when there
        // is no history left.
        if (mWebView != null && keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onPause() {
        if (mWebView != null) {
            // pauseTimers acts on every WebView in the process, so onResume must call resumeTimers
            // or JavaScript timers stay stopped.
            mWebView.pauseTimers();
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Three request codes share this method: the file chooser, scan-code payment (10001) and
        // the image picker (1000).
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == mUploadMessage) return;
            // A cancelled chooser or a missing data URI gives null. That null is still passed to
            // the callback below.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();

            // OK with no intent means the camera case. The photo at mCameraPhotoPath is used if it
            // exists and is announced to the media scanner.
            if (result == null && intent == null && resultCode == RESULT_OK) {
                File cameraFile = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM);
                File cameraDataDir = new File(cameraFile.getAbsolutePath() +
                        File.separator + "browser-photos");
                cameraDataDir.mkdirs();
                String mCameraPhotoPath = this.mCameraPhotoPath;
                File mCameraFile = new File(mCameraPhotoPath);

                if (mCameraFile.exists()) {
                    result = Uri.fromFile(mCameraFile);
                    Intent mediaScannerIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScannerIntent
                            .setData(result);
                    sendBroadcast(mediaScannerIntent);
                }

            }
            // The callback is answered and then cleared, which lets openFileChooser accept the
            // next request.
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == 10001) {//扫码支付回掉
            // Runs only if both fields are set. The page gets JSON such as
            // {"orderId":"123","success":"1"}, with "0" for any result other than OK.
            if (payCallbackName != null && orderId != null) {
                String success;
                if (resultCode == RESULT_OK) {
                    //支付成功跳回之前的接口
                    success = "1";
                } else {
                    success = "0";
                }
                HashMap<String, Object> backResult = new HashMap<>();
                backResult.put("orderId", orderId);
                backResult.put("success", success);
                mWebView.loadUrl("javascript:" + payCallbackName + "('" + GsonUtil.toString(backResult) + "')");
                // Cleared so a later onStart does not open the payment screen again.
                payCallbackName = null;
                orderId = null;
            }
        } else if (requestCode == 1000) {// 图片选择
            // Each image is read from its compressed path, Base64-encoded and sent to the page's
            // global getFileSuccess as {"files":[...]}. An empty selection sends nothing.
            List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(intent);
            if (localMedias.size() > 0) {
                List<String> images = new ArrayList<>();
                for (LocalMedia localMedia : localMedias) {
                    String imagePath = localMedia.getCompressPath();
                    String base64Image = imageToBase64(imagePath);
                    images.add(base64Image);
                }

                HashMap<String, Object> backResult = new HashMap<>();
                backResult.put("files", images);
                mWebView.loadUrl("javascript:getFileSuccess('" + GsonUtil.toString(backResult) + "')");
            }
        }
    }


    /**
     * 将图片转换为Base64编码的字符串
     */
    public static String imageToBase64(String path) {
        // An empty or null path returns null. Any read error is printed and also leaves the result
        // as null.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        byte[] data = null;
        String result = null;
        try {
            is = new FileInputStream(path);
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //写入数组
            is.read(data);
            //不换行进行编码
            result = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }


    /**
     * Fetches the current user and calls userCallbackName with the token and userinfo. On failure
     * nothing is sent and the name stays set, so the next onStart retries.
     */
    private void requestUserInfo() {
        HttpUtil.get("user/userinfo", this, new OnResponseListener<LoginUser>() {

            @Override
            public void onSuccess(String message, LoginUser data) {
                String token = HMAgent.get().tryToken();
                HashMap<String, Object> result = new HashMap<>();
                result.put("token", token);
                result.put("userinfo", data);
                mWebView.loadUrl("javascript:" + userCallbackName + "('" + GsonUtil.toString(result) + "')");
                System.out.println("测试一下当前加载的webView链接：javascript:" + userCallbackName);
                userCallbackName = null;
            }

            @Override
            public void onFailure(int code, String message, String data) {
            }

            @Override
            public void anyhow() {

            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Retries a pending user-info request, for example when returning from the login screen
        // opened by getAppUserInfo.
        if (userCallbackName != null) {
            requestUserInfo();
        }
        // Resumes a payment that appPay saved before sending the user to login, as long as both
        // fields are still set.
        if (payCallbackName != null && orderId != null) {
            startActivityForResult(new Intent(WebActivity.this, ScanCodePayActivity.class).putExtra("orderid", WebActivity.this.orderId), 10001);
        }
    }

    /**
     * Runs the two-second retries in checkPayResult. onDestroy sets it to null so that late
     * responses schedule nothing.
     */
    private Handler handler = new Handler();

    /**
     * Copies the server's Pay fields one-to-one into a WeChat PayReq. onPayEvent handles the
     * PayEvent codes that follow on the EventBus.
     */
    private void wxPay(Pay pay) {
        PayReq req = new PayReq();
        req.appId = pay.getAppid();
        req.partnerId = pay.getPartnerid();
        req.prepayId = pay.getPrepayid();
        req.packageValue = pay.getPackageX();
        req.nonceStr = pay.getNoncestr();
        req.timeStamp = pay.getTimestamp();
        req.sign = pay.getPaySign();
        MyApplication.mWechatApi.sendReq(req);
    }

    @Subscribe
    public void onPayEvent(PayEvent event) {
        // Code 0 resets the counter and starts polling, -2 shows the cancel toast, and any other
        // code shows the failure toast.
        switch (event.getCode()) {
            case 0:
                queryTimes = 0;
                showProgressDialog("查询支付状态中...");
                checkPayResult();
                break;
            case -2:
                toast("取消支付");
                break;
            default:
                toast("支付失败");
        }
    }

    /**
     * Created during construction, so it delivers on the main thread the Alipay result string that
     * the worker thread posts.
     */
    private Handler aliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //获取支付结果信息
            switch (msg.what) {
                case 1:
                    AliPayResult aliPayResult = new AliPayResult((String) msg.obj);
                    LogUtil.dJson(aliPayResult);
                    String resultStatus = aliPayResult.getResultStatus();
                    // Status 9000 starts the same polling as WeChat code 0. 8000 and 6001 show
                    // their own toasts, and anything else shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        queryTimes = 0;
                        showProgressDialog("查询支付状态中...");
                        checkPayResult();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        toast("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        toast("操作已取消");
                    } else {
                        toast("支付失败");
                    }
                    break;
            }
        }
    };

    private void aliPay(String orderString) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and posts its
        // result as message 1.
        Runnable payRunnable = () -> {
            PayTask payTask = new PayTask(WebActivity.this);
            // 调用支付
            String result = payTask.pay(orderString, true);
            Message message = new Message();
            message.what = 1;
            message.obj = result;
            aliPayHandler.sendMessage(message);
        };

        new Thread(payRunnable).start();
    }

    /**
     * Number of status queries made for the current order, reset to 0 before each polling run.
     */
    private int queryTimes = 0;

    private void checkPayResult() {
        // Counts 0 to 4 each pass this check and send one query, so five queries go out and the
        // sixth call stops, closes the dialog and shows the customer-service prompt.
        if (queryTimes >= 5) {
            dismissProgressDialog();
            AlertUtil.customerService(this);
            return;
        }
        queryTimes++;
        HttpUtil.get("shop/shtPayCallback?orderid=" + orderId, this, new OnResponseListener<PayResult>() {
            @Override
            public void onSuccess(String message, PayResult data) {
                // Status 1 keeps polling. 2 sets RESULT_OK and finishes, and any other value shows
                // the message. Both of those remove retries already queued on the handler.
                if (data.getStatus() != 1) {
                    if (data.getStatus() == 2) {
                        //支付成功跳回之前的接口
                        setResult(RESULT_OK, new Intent());
                        dismissProgressDialog();
                        handler.removeCallbacksAndMessages(null);
                        finish();
                    } else {
                        toast(message);
                        dismissProgressDialog();
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {

            }

            // Schedules the next query two seconds later through handler, unless onDestroy has
            // already set handler to null.
            @Override
            public void anyhow() {
                //最多5次
                if (handler != null) handler.postDelayed(() -> checkPayResult(), 2000);
            }
        }, true);
    }

    @Override
    protected void onDestroy() {
        // Stopping the load and blanking the page halts its scripts before the view is discarded.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.loadUrl("about:blank");
        }
        // Pairs with the register in onCreate, so pay events no longer reach this activity.
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // A null handler turns the guarded postDelayed in anyhow into a no-op for responses
            // that arrive after destruction.
            handler = null;
        }
        super.onDestroy();
    }
}
