/*
 * Sends the app's HTTP requests through OkHttpUtils and turns each JSON reply into calls on an
 * OnResponseListener. Each request method resolves a relative path against MyApplication.BASE_URL
 * plus "api/" (the upload methods always do so). It adds the x-token and platform headers, tags
 * the request with the Context and executes it with a callback from myCallback. That callback
 * parses the body into a ResponseModel holding code, msg and typed data. It then routes by code to
 * success, re-login, a dialog or failure, pairing the result with anyhow in the order anyHowFirst
 * selects. cancelAllRequest cancels every queued and running call on the shared client.
 */
package org.melneren.hmall.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.ResponseModel;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.main.MainActivity;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.json.JSONObject;

public class HttpUtil {

    /**
     * JSONTYPE marks the JSON bodies; FORMTYPE is used only for the empty body that putForm sends.
     */
    public static MediaType JSONTYPE = MediaType.parse("application/json;charset=UTF-8");
    public static MediaType FORMTYPE = MediaType.parse("multipart/form-data");

    /**
     * 请求结果处理
     */
    private static <T> Callback myCallback(final Context context, final OnResponseListener<T> responseListener, final boolean anyHowFirst, final boolean showErrorToast) {
        // A new callback is built for each request and holds that request's listener and flags.
        // With a null listener, progress, parsing and result dispatch all do nothing.
        return new Callback<ResponseModel<T>>() {
            @Override
            public void inProgress(float progress, long total, int id) {
                if (responseListener != null) responseListener.inProgress(progress);
            }

            @Override
            public ResponseModel<T> parseNetworkResponse(Response response, int i) throws Exception {
                // Returning null is harmless here, because onResponse and onError both return
                // before using the model when the listener is null.
                if (responseListener == null) return null;
                // The body is read as a string once; OkHttp does not allow a response body to be
                // read a second time.
                String json = response.body().string();
                LogUtil.d(json);
                ResponseModel model = new ResponseModel<T>();
                // new JSONObject throws on a non-JSON body, and getInt throws when code is missing
                // or not numeric. Either exception propagates out of parseNetworkResponse.
                JSONObject object = new JSONObject(json);
                int code = object.getInt("code");
                model.setCode(code);
                String msg = object.optString("msg");
                model.setMsg(msg);
                // Typed data is parsed only when code is 0 and data is present and not JSON null.
                // So code 0 with null data reaches onSuccess with null data.
                if (code == 0 && !object.isNull("data")) {
                    // 按监听器声明的泛型类型解析 data
                    Type type = responseListener.getClass().getGenericSuperclass();
                    // The type is taken from the listener's direct superclass. An anonymous new
                    // OnResponseListener<ArrayList<String>>(){...} yields ArrayList<String>; any
                    // other listener class leaves data null.
                    if (type instanceof ParameterizedType) {
                        ParameterizedType pt = (ParameterizedType) type;
                        Type afterType = pt.getActualTypeArguments()[0];
                        T data = GsonUtil.gson().fromJson(object.getString("data"), afterType);
                        model.setData(data);
                    }
                } else {
                    // For any other code, or for code 0 without data, the raw data text is kept so
                    // the default branch of onResponse can pass it to onFailure.
                    model.setDataJson(object.optString("data"));
                }
                return model;
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                if (responseListener != null) {
                    // anyHowFirst decides whether anyhow runs before or after the error callback;
                    // onResponse uses the same choice.
                    if (anyHowFirst) {
                        responseListener.anyhow();
                        responseListener.onError();
                    } else {
                        responseListener.onError();
                        responseListener.anyhow();
                    }

                    // Cancelled calls, including those stopped by cancelAllRequest, still run both
                    // listener callbacks above but never show a toast.
                    if (call.isCanceled()) return;
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        // The toast appears only for an Activity context that is not finishing and
                        // only when showErrorToast is true. Otherwise the error reaches the
                        // listener alone.
                        if (!activity.isFinishing() && showErrorToast) {
                            AlertUtil.singleToast(e.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onResponse(ResponseModel<T> model, int i) {
                if (responseListener == null) return;
                if (anyHowFirst) responseListener.anyhow();
                // Codes 2 and 4 call neither onSuccess nor onFailure, so for those the listener
                // sees only anyhow.
                switch (model.getCode()) {
                    case 0:
                        responseListener.onSuccess(model.getMsg(), model.getData());
                        break;
                    case 2:
                        // 登录失效，跳转登录
                        AlertUtil.singleToast( "登录已失效，请重新登录");
                        // Opens MainActivity with the boolean extra gotoLogin set to true.
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("gotoLogin", true);
                        // Starting an activity from a non-Activity context requires
                        // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
                        if (!(context instanceof Activity)) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                        break;
                    case 4:
                        // The dialog is shown on the last entry of BaseActivity.mActivityList;
                        // with an empty list nothing is shown.
                        int size = BaseActivity.mActivityList.size();
                        if (size > 0) {
                            AlertUtil.freeze(BaseActivity.mActivityList.get(size - 1), "提示", model.getMsg());
                        }
                        break;
                    default:
                        // Every other code, such as 1 or 3, reaches onFailure with the code, the
                        // message and the raw data text.
                        responseListener.onFailure(model.getCode(), model.getMsg(), model.getDataJson());
                        break;
                }
                // Runs after the switch, so in the default order anyhow follows the success,
                // re-login, dialog or failure handling.
                if (!anyHowFirst) responseListener.anyhow();
            }
        };
    }

    /**
     * The shorter get overloads send no query params and, where omitted, use false for anyHowFirst
     * and true for showErrorToast.
     */
    public static <T> void get(String url, Context context, OnResponseListener<T> responseListener, boolean anyHowFirst, boolean showErrorToast) {
        get(url, context, null, responseListener, anyHowFirst, showErrorToast);
    }

    public static <T> void get(String url, Context context, OnResponseListener<T> responseListener, boolean anyHowFirst) {
        get(url, context, null, responseListener, anyHowFirst, true);
    }

    public static <T> void get(String url, Context context, OnResponseListener<T> responseListener) {
        get(url, context, null, responseListener, false, true);
    }

    public static <T> void get(String url, Context context, Map<String, String> params, OnResponseListener<T> responseListener) {
        get(url, context, params, responseListener, false, true);
    }

    public static <T> void get(String url, Context context, Map<String, String> params, OnResponseListener<T> responseListener, boolean anyHowFirst, boolean showErrorToast) {
        // A url that does not start with "http" (which also covers "https") is treated as a path:
        // "user/info" becomes BASE_URL + "api/user/info". Full URLs pass through unchanged.
        if (!url.startsWith("http")) url = MyApplication.BASE_URL + "api/" + url;
        // The token is fetched through getToken on every request, so a changed token applies from
        // the next call. The platform header is always "2".
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("x-token", getToken())
                .addHeader("platform", "2")
                .params(params)
                .tag(context)
                .build()
                .execute(myCallback(context, responseListener, anyHowFirst, showErrorToast));
    }

    /**
     * Form POST with no params; like the full overload it uses false for anyHowFirst and true for
     * showErrorToast.
     */
    public static <T> void postForm(String url, Context context, OnResponseListener<T> responseListener) {
        postForm(url, context, null, responseListener);
    }

    public static <T> void postForm(String url, Context context, Map<String, String> params, OnResponseListener<T> responseListener) {
        if (!url.startsWith("http")) url = MyApplication.BASE_URL + "api/" + url;
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("x-token", getToken())
                .addHeader("platform", "2")
                .params(params)
                .tag(context)
                .build()
                .execute(myCallback(context, responseListener, false, true));
    }

    /**
     * obj is serialized with GsonUtil and sent as a JSON string body.
     */
    public static <T> void postJson(String url, Context context, Object obj, OnResponseListener<T> responseListener, boolean anyHowFirst, boolean showErrorToast) {
        if (!url.startsWith("http")) url = MyApplication.BASE_URL + "api/" + url;
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("x-token", getToken())
                .addHeader("platform", "2")
                .content(GsonUtil.toString(obj))
                .mediaType(JSONTYPE)
                .tag(context)
                .build()
                .execute(myCallback(context, responseListener, anyHowFirst, showErrorToast));
    }

    /**
     * This goes through the showErrorToast overload with true, so it ends up with false for
     * anyHowFirst and true for showErrorToast. The deleteJson and putJson four-argument overloads
     * follow the same chain.
     */
    public static <T> void postJson(String url, Context context, Object obj, OnResponseListener<T> responseListener) {
        postJson(url, context, obj, responseListener, true);
    }

    public static <T> void postJson(String url, Context context, Object obj, OnResponseListener<T> responseListener, boolean showErrorToast) {
        postJson(url, context, obj, responseListener, false, showErrorToast);
    }

    public static <T> void deleteJson(String url, Context context, Object obj, OnResponseListener<T> responseListener, boolean anyHowFirst, boolean showErrorToast) {
        if (!url.startsWith("http")) url = MyApplication.BASE_URL + "api/" + url;
        // DELETE carries the same Gson-built JSON body, passed through requestBody rather than as
        // params.
        OkHttpUtils
                .delete()
                .url(url)
                .addHeader("x-token", getToken())
                .addHeader("platform", "2")
                .requestBody(RequestBody.create(JSONTYPE, GsonUtil.toString(obj)))
                .tag(context)
                .build()
                .execute(myCallback(context, responseListener, anyHowFirst, showErrorToast));
    }

    public static <T> void deleteJson(String url, Context context, Object obj, OnResponseListener<T> responseListener) {
        deleteJson(url, context, obj, responseListener, true);
    }

    public static <T> void deleteJson(String url, Context context, Object obj, OnResponseListener<T> responseListener, boolean showErrorToast) {
        deleteJson(url, context, obj, responseListener, false, showErrorToast);
    }

    public static <T> void putForm(String url, Context context, OnResponseListener<T> responseListener) {
        if (!url.startsWith("http")) url = MyApplication.BASE_URL + "api/" + url;
        // PUT with an empty multipart body, so all request data must be in the url.
        OkHttpUtils
                .put()
                .url(url)
                .addHeader("x-token", getToken())
                .addHeader("platform", "2")
                .requestBody(RequestBody.create(FORMTYPE, ""))
                .tag(context)
                .build()
                .execute(myCallback(context, responseListener, false, true));
    }

    public static <T> void putJson(String url, Context context, Object obj, OnResponseListener<T> responseListener, boolean anyHowFirst, boolean showErrorToast) {
        if (!url.startsWith("http")) url = MyApplication.BASE_URL + "api/" + url;
        OkHttpUtils
                .put()
                .url(url)
                .addHeader("x-token", getToken())
                .addHeader("platform", "2")
                .requestBody(RequestBody.create(JSONTYPE, GsonUtil.toString(obj)))
                .tag(context)
                .build()
                .execute(myCallback(context, responseListener, anyHowFirst, showErrorToast));
    }

    public static <T> void putJson(String url, Context context, Object obj, OnResponseListener<T> responseListener) {
        putJson(url, context, obj, responseListener, true);
    }

    public static <T> void putJson(String url, Context context, Object obj, OnResponseListener<T> responseListener, boolean showErrorToast) {
        putJson(url, context, obj, responseListener, false, showErrorToast);
    }


    public static <T> void postImageFile(String url, Context context, String name, String path, OnResponseListener<T> responseListener) {
        // The url is always prefixed with BASE_URL + "api/" and has no http check, so it must be a
        // relative path.
        PostFormBuilder postFormBuilder = OkHttpUtils
                .post()
                .url(MyApplication.BASE_URL + "api/" + url)
                .addHeader("x-token", getToken())
                .addHeader("platform", "2");
        // The form part is named by the name argument and always labelled img.png, whatever the
        // file's real format.
        postFormBuilder.addFile(name, "img.png", new File(path));
        // Connect, read and write timeouts are raised to 120000 ms (two minutes) for the upload.
        postFormBuilder
                .tag(context)
                .build()
                .connTimeOut(120000)
                .readTimeOut(120000)
                .writeTimeOut(120000)
                .execute(myCallback(context, responseListener, false, true));
    }

    public static void postImageFile(Context context, String path, OnResponseListener<ArrayList<String>> responseListener) {
        postImageFile(context, path, responseListener, false);
    }

    /**
     * Uploads one file as the form field "image" to tools/uploads. The listener type fixes the
     * reply data as a list of strings.
     */
    public static void postImageFile(Context context, String path, OnResponseListener<ArrayList<String>> responseListener, boolean anyHowFirst) {
        PostFormBuilder postFormBuilder = OkHttpUtils
                .post()
                .url(MyApplication.BASE_URL + "api/tools/uploads")
                .addHeader("x-token", getToken())
                .addHeader("platform", "2");
        postFormBuilder.addFile("image", "img.png", new File(path));
        postFormBuilder
                .tag(context)
                .build()
                .connTimeOut(120000)
                .readTimeOut(120000)
                .writeTimeOut(120000)
                .execute(myCallback(context, responseListener, anyHowFirst, true));
    }

    public static void postImageFiles(Context context, List<String> paths, OnResponseListener<ArrayList<String>> responseListener, boolean anyHowFirst) {
        PostFormBuilder postFormBuilder = OkHttpUtils
                .post()
                .url(MyApplication.BASE_URL + "api/tools/uploads")
                .addHeader("x-token", getToken())
                .addHeader("platform", "2");
        // Each path becomes its own "image[]" part, in list order. An empty list still sends the
        // request, with no file parts.
        for (int i = 0; i < paths.size(); i++)
            postFormBuilder.addFile("image[]", "img.png", new File(paths.get(i)));
        postFormBuilder
                .tag(context)
                .build()
                .connTimeOut(120000)
                .readTimeOut(120000)
                .writeTimeOut(120000)
                .execute(myCallback(context, responseListener, anyHowFirst, true));
    }

    private static String getToken() {
        return HMAgent.get().tryToken();
    }

    /**
     * Cancels queued calls first and then running ones, on the OkHttpUtils client shared by every
     * method here. This includes calls started outside this class.
     */
    public static void cancelAllRequest() {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        for (Call call : client.dispatcher().queuedCalls()) {
            call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            call.cancel();
        }
    }
}
