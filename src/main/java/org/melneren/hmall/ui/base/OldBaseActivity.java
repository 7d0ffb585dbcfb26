/*
 * Base screen for this app's older activities. It inflates the subclass layout, runs a fixed set
 * of setup hooks, and turns task failures from the HMAgent framework into toasts or a jump to
 * login. It also bundles shared helpers: throttled toasts, loading and progress dialogs, keyboard
 * control, window dimming, image picking, input filtering and phone calls. onCreate must finish
 * before the helpers that use the stored context are called. onDestroy closes dialogs and cancels
 * OkHttp requests tagged with this activity.
 */
package org.melneren.hmall.ui.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.NetException;
import org.melneren.hmall.agent.Rsp;
import org.melneren.hmall.dialog.LoadingDialog;
import org.melneren.hmall.ui.main.LoginActivity;

import priv.tb.magi.Injection;
import priv.tb.magi.task.Task;
import priv.tb.magi.task.TaskCallback;

public abstract class OldBaseActivity extends AppCompatActivity implements Injection, TaskCallback<Rsp> {
    protected final String PIC_PATH_PREFIX = "http://media-bucket.example/";
    private InputMethodManager imm;
    /**
     * Created lazily by showDialogLoading and set back to null by hideDialogLoading, so each show
     * after a hide builds a fresh dialog.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Set to this activity at the start of onCreate; toast, setInProgress, startLogin and callOut
     * use it, so they fail if called before onCreate.
     */
    private Context context;
    /**
     * Time of the last toast that was let through, in milliseconds; toast compares against it to
     * drop messages that come less than 3 seconds apart.
     */
    private long lastTimeMillis = 0;
    protected ImmersionBar mImmersionBar;
    /**
     * One dialog kept for the activity's lifetime; setInProgress reuses it and onDestroy dismisses
     * it.
     */
    protected ProgressDialog progress = null;
    @Override
    public void comeSignal(Task<?> task, int signalId, Object data) {
    }

    @Override
    public void comeResult(Task<?> task, Rsp result) {

    }

    @Override
    public void comeLast(Task<?> task) {

    }

    protected abstract void logOff();
    protected abstract void removedByShop();
    @Override
    public void comeCancellation(Task<?> task) {
    }

    @Override
    public void comeException(Task<?> task, Throwable e) {
        // The progress dialog is closed first, so a failed task never leaves the screen blocked.
        setInProgress(false,"");
        if(e instanceof NetException){
            // The type byte picks the reaction: 3 opens the login screen, 4, 0, 2, 1 and -2 show
            // the matching string resource, and any other value shows nothing.
            byte type = ((NetException)e).type();
            switch (type) {
                case 3:
                    startLogin();
                    break;
                case 4:
                    toast(getString(R.string.analyze_error));
                    break;
                case 0:
                case 2:
                    toast(getString(R.string.server_error));
                    break;
                case 1:
                    toast(getString(R.string.network_error));
                    break;
                case -2:
                    toast(getString(R.string.unknown_error));
                    break;
                default:
                    break;
            }
        }else{
            // Any throwable that is not a NetException gets the generic unknown-error toast; the
            // stack trace below is printed in both branches.
            toast(getString(R.string.unknown_error));
        }
        e.printStackTrace();
    }

    protected abstract int getLayoutId();

    /**
     * The layout must contain views with ids ivBack and tvTitle; if either is missing,
     * findViewById returns null and this throws.
     */
    protected void initTop(String title) {
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(title);
    }


    protected void initView() {
    }

    protected void initData() {
    }

    protected void setListener() {

    }

    /**
     * Subclasses return true to get dark status-bar text, for example on a light header;
     * initImmersionBar reads it once during onCreate.
     */
    protected boolean statusBarDarkFont() {
        return false;
    }

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        //设置导航栏颜色
        mImmersionBar.navigationBarColor(R.color.white);
        //设置状态栏字体颜色
        mImmersionBar.statusBarDarkFont(statusBarDarkFont());
        mImmersionBar.init();
    }

    @Override
    public void finish() {
        super.finish();
        // Hides the keyboard of the view that still has focus, so it does not stay up over the
        // next screen.
        hideSoftKeyBoard();
    }

    public void hideSoftKeyBoard() {
        View localView = this.getCurrentFocus();
        // The input service is looked up once and cached in imm until onDestroy clears it.
        if (imm == null)
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (localView != null && imm != null)
            imm.hideSoftInputFromWindow(localView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void toast(String s) {
        long time = System.currentTimeMillis();
        // Throttles messages. A call at 1000 ms after one shown at 0 ms returns without showing; a
        // call at 3000 ms or later shows and restarts the window.
        if (time - lastTimeMillis < 3000) {
            return;
        } else {
            // The window restarts before the null check, so a null message also suppresses real
            // ones for the next 3 seconds.
            lastTimeMillis = time;
        }
        if (s != null) {
            Toast toast = Toast.makeText(this.context, s, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public void showDialogLoading(int id) {
        if (mLoadingDialog == null) {
            // The layout id only matters when the dialog is created; while a dialog exists, a
            // different id passed here is ignored.
            mLoadingDialog = new LoadingDialog(this, id);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        // This overload always leaves the dialog non-cancelable; use the Boolean overload to let
        // the user dismiss it.
        mLoadingDialog.setCancelable(false);
    }

    public void showDialogLoading(int id, Boolean mCancelable) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, id);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        mLoadingDialog.setCancelable(mCancelable);
    }

    public void hideDialogLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            // Dropping the reference makes the next showDialogLoading build a new dialog, which
            // can use a new layout id.
            mLoadingDialog = null;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any hook runs, so overridden initData, initView and setListener can
        // already toast.
        context = this;
        initContentView();
        // Injection runs after the layout is inflated into the content view and before the hooks,
        // so the hooks see injected state.
        HMAgent.get().injectAct(this);
        initImmersionBar();
        // Hooks run in a fixed order: initData, then initView, then setListener.
        initData();
        initView();
        setListener();
    }

    private void initContentView() {
        //1.获取根view
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);

        //2. 解析布局
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflates getLayoutId() straight into the window's content frame with attachToRoot true,
        // which stands in for setContentView.
        inflater.inflate(getLayoutId(), rootView, true);
    }


    public void hideInput() {
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Unlike hideSoftKeyBoard, this looks up the service on every call and passes flag 0;
            // it does nothing when no view has focus.
            im.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void showPopInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard: it shows it when hidden and hides it when shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected void onResume() {
        super.onResume();
        // logOff is called every time the activity comes back to the foreground, not just once at
        // creation.
        logOff();
    }

    public void setInProgress(boolean inprogress,String title) {
        if (inprogress) {
            // The dialog is built once, so the title and message from the first call stay for
            // later calls; a different title passed later is not applied.
            if (progress == null) {
                progress = new ProgressDialog(this.context);
                progress.setTitle(title);
                progress.setMessage(getString(R.string.please_wait));
                progress.setCanceledOnTouchOutside(false);
            }
            progress.show();
        } else {
            // Hiding only dismisses the dialog and keeps it, so the next true call shows the same
            // dialog again.
            if (progress != null && progress.isShowing())
                progress.dismiss();
        }
    }

    public void makeWindowDark() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims the whole window to half opacity; makeWindowLight sets it back to fully opaque.
        lp.alpha = 0.5f;
        window.setAttributes(lp);
    }

    public void makeWindowLight() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        window.setAttributes(lp);
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onSaveInstanceState(Bundle outState) {

    }

    protected void onDestroy() {
        // Dialogs still showing are dismissed before the window goes away.
        if (this.progress != null)
            this.progress.dismiss();
        hideInput();
        super.onDestroy();
        // Cancels every pending OkHttp request tagged with this activity, so their callbacks do
        // not run against a destroyed screen.
        OkHttpUtils.getInstance().cancelTag(this);
        imm = null;
    }

    public void startLogin() {
        Intent in = new Intent(this.context, LoginActivity.class);
        startActivity(in);
    }

    public String stringFilter(String str)throws PatternSyntaxException {
        // Keeps only ASCII letters, digits and CJK unified ideographs from U+4E00 to U+9FA5 and
        // strips everything else; "a b-1中!" becomes "ab1中".
        String regEx="[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * selectType picks the picker style: 1 crops to 5:3, 2 picks one image uncropped, 3 picks up
     * to maxSelectNum, 4 crops to 345:160, 5 crops to 1:1, and 6 crops to ratioX:ratioY. Any other
     * value opens nothing. Results come back through onActivityResult with requestCode.
     */
    public void selectPic(int selectType ,final boolean camera, int ratioX, int ratioY , int maxSelectNum, int requestCode) {
        switch (selectType){
            case 1:
                toChoosePicSingleCrop(camera,requestCode);
                break;
            case 2:
                toChoosePicSingle(camera,requestCode);
                break;
            case 3:
                toChoosePic(camera, maxSelectNum, requestCode);
                break;
            case 4:
                toChooseSchemeCover(camera,requestCode);
                break;
            case 5:
                toChooseFaceSingleCrop(camera,requestCode);
                break;
            case 6:
                toChoosePicSingleCropChoose(camera,ratioX,ratioY,requestCode);
                break;
        }
    }

    /**
     * Single image, cropped to the caller's ratio; ratioX and ratioY are only read on this path.
     */
    private void toChoosePicSingleCropChoose(boolean camera ,int ratioX, int ratioY, int requestCode){
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(camera)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .enableCrop(true)
                .compress(true)
                .withAspectRatio(ratioX, ratioY)
                .freeStyleCropEnabled(true)
                .showCropFrame(true)
                .previewEggs(true)
                .minimumCompressSize(0)
                .synOrAsy(true)
                .scaleEnabled(true)
                .isDragFrame(false)
                .forResult(requestCode);
    }

    /**
     * Same single-image crop flow as the others, but with a fixed 345:160 frame.
     */
    void toChooseSchemeCover(boolean camera, int requestCode){
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(camera)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .enableCrop(true)
                .compress(true)
                .withAspectRatio(345, 160)
                .freeStyleCropEnabled(true)
                .showCropFrame(true)
                .previewEggs(true)
                .minimumCompressSize(0)
                .synOrAsy(true)
                .scaleEnabled(true)
                .isDragFrame(false)
                .forResult(requestCode);
    }

    void toChoosePicSingleCrop(boolean camera, int requestCode){
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(camera)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .enableCrop(true)
                .compress(true)
                .withAspectRatio(5, 3)
                .freeStyleCropEnabled(true)
                .showCropFrame(true)
                .previewEggs(true)
                .minimumCompressSize(0)
                .synOrAsy(true)
                .scaleEnabled(true)
                .isDragFrame(false)
                .forResult(requestCode);
    }

    /**
     * No crop, and no max or min count is set here, so the single-selection mode alone limits the
     * pick to one image.
     */
    void toChoosePicSingle(boolean camera, int requestCode){
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(camera)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .enableCrop(false)
                .compress(true)
                .previewEggs(true)
                .minimumCompressSize(0)
                .synOrAsy(true)
                .forResult(requestCode);
    }

    /**
     * Multi-select without cropping; the user may confirm with zero images because minSelectNum is
     * 0.
     */
    void toChoosePic(boolean camera, int maxSelectNum, int requestCode){
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxSelectNum)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(camera)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .enableCrop(false)
                .compress(true)
                .previewEggs(true)
                .minimumCompressSize(0)
                .synOrAsy(true)
                .forResult(requestCode);
    }


    protected String getTime(Date date){
        // Formats with the default locale and time zone as year-month-day, dropping the time of
        // day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public void callOut(final String phone){
        // Asks for the call permission at runtime; the call is placed only from the granted
        // callback, and a denial just shows a toast.
        XXPermissions.with(context)
                .permission(Manifest.permission.CALL_PHONE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        callAction(phone);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        toast("没有权限无法拨打电话呦");
                    }
                });

    }

    void callAction(String phone){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // The number is prefixed with tel: as given, with no cleaning; ACTION_CALL dials at once
        // rather than opening the dialer for confirmation.
        String s = "tel:" + phone;
        intent.setData(Uri.parse(s));
        startActivity(intent);
    }
    /**
     * Single image with a square 1:1 crop frame.
     */
    void toChooseFaceSingleCrop(boolean camera, int requestCode) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(camera)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .enableCrop(true)
                .compress(true)
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(true)
                .showCropFrame(true)
                .previewEggs(true)
                .minimumCompressSize(0)
                .synOrAsy(true)
                .scaleEnabled(true)
                .isDragFrame(false)
                .forResult(requestCode);
    }

    public boolean isLogin() {
        // Logged in means the agent currently holds a user object; no server check is made.
        return HMAgent.get().getLoginUser() != null;
    }
}
