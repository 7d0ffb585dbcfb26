/*
 * Runs the company verification screen: the user fills in company details, attaches one proof
 * image, and submits them, and the screen then shows the server's review status. On start it loads
 * the scale and industry option lists, the province list and the current verification record,
 * which arrives only after the service phone request succeeds. The status drives the layout:
 * pending locks every input and shows the image read-only, while approved or rejected leaves the
 * form editable for a new submission. Submitting happens in two passes: first local images are
 * uploaded and `imgUrls` is filled, then the same click handler runs again and posts the form.
 * Scale and type choices come back from the dialogs as EventBus events, and image picking and
 * preview come back through `onActivityResult`.
 */
package org.melneren.hmall.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.base.EventBusConstant;
import org.melneren.hmall.dialog.SelectCompanyScaleDialog;
import org.melneren.hmall.dialog.SelectCompanyTypeDialog;
import org.melneren.hmall.entity.CompanyAuthInfo;
import org.melneren.hmall.entity.SelectCompanyScaleAndTypeEntity;
import org.melneren.hmall.entity.ServiceCall;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.discovery.GalleryActivity;
import org.melneren.hmall.ui.mine.adapter.AddImgAdapter;
import org.melneren.hmall.ui.mine.adapter.ShowImgAdapter;
import org.melneren.hmall.ui.view.MyEditText;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.ButtonUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Single-screen form; state lives in fields shared between the click handlers, the network
 * callbacks and the event and result callbacks.
 */
public class CompanyAuthActivity extends BaseActivity {

    /**
     * Holds `this` so anonymous listener classes can pass the activity, where a bare `this` would
     * be the listener.
     */
    private CompanyAuthActivity mActivity;

    private RecyclerView rvProof;
    /**
     * Only one proof image is allowed; it caps the picker count, both adapters, and how many
     * server URLs are read back.
     */
    private static final int MAX_SIZE = 1;
    AddImgAdapter proofAdapter;
    /**
     * Uploaded URLs of the proof images; null means the current images still have to be uploaded
     * before the form can be posted. It becomes non-null after an upload or a server load, and is
     * reset to null whenever the picked images change.
     */
    ArrayList<String> imgUrls;

    PopupWindow commitPopupWindow;

    TextView btnSubmit;

    private TextView authResult,authResultTips,tvTips,tvCompany1,tvJob1,tvScale1,tvType1,tvArea1,tvAddr,tvProof;
    private EditText tvCompany2,tvJob2;
    private TextView tvScale2,tvType2,tvArea2;
    private MyEditText etAddr;

    private List<String> companyScaleList,companyIndustryList;
    /**
     * -1 means no region chosen yet; submit refuses to post while it holds this value.
     */
    private Integer region_code = -1;
    /**
     * `scaleName` and `industryName` keep the last dialog choice; `servicePhone` is shown in the
     * rejected-status tip and the success popup.
     */
    private String scaleName,industryName,region_name,servicePhone;

    private SelectCompanyScaleDialog selectCompanyScaleDialog;
    private SelectCompanyTypeDialog selectCompanyTypeDialog;

    private ShowImgAdapter showImgAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_auth;
    }

    /**
     * Binds every view field; must run before any listener or text is set in `initView`.
     */
    private void assignViews() {
        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        authResult = (TextView) findViewById(R.id.auth_result);
        authResultTips = (TextView) findViewById(R.id.auth_result_tips);
        tvCompany1 = (TextView) findViewById(R.id.tvCompany1);
        tvCompany2 = (EditText) findViewById(R.id.tvCompany2);
        tvJob1 = (TextView) findViewById(R.id.tvJob1);
        tvJob2 = (EditText) findViewById(R.id.tvJob2);
        tvScale1 = (TextView) findViewById(R.id.tvScale1);
        tvScale2 = (TextView) findViewById(R.id.tvScale2);
        tvType1 = (TextView) findViewById(R.id.tvType1);
        tvType2 = (TextView) findViewById(R.id.tvType2);
        tvArea1 = (TextView) findViewById(R.id.tvArea1);
        tvArea2 = (TextView) findViewById(R.id.tvArea2);
        tvAddr = (TextView) findViewById(R.id.tvAddr);
        etAddr = (MyEditText) findViewById(R.id.etAddr);
        tvProof = (TextView) findViewById(R.id.tvProof);
        rvProof = (RecyclerView) findViewById(R.id.rvProof);
        tvTips = (TextView) findViewById(R.id.tv_tips);
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    /**
     * Wires the whole screen and starts the three loads: option lists, province list and
     * verification status.
     */
    @Override
    protected void initView() {

        // Registration is paired with the unregister in `onDestroy`; without it the dialog
        // selection events would never reach `onEventMainThread`.
        EventBus.getDefault().register(this);

        initTop("公司认证");

        assignViews();

        // Must be set before any listener below that captures `mActivity` fires.
        mActivity = this;

        /* 默认隐藏软键盘 */
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The leading red asterisk marks each field that submit validates as required; the
        // detailed address label gets plain text even though it is also checked.
        tvCompany1.setText(Html.fromHtml("<font color='#ED7171'>*</font> 公司名称"));
        tvJob1.setText(Html.fromHtml("<font color='#ED7171'>*</font> 公司职位"));
        tvScale1.setText(Html.fromHtml("<font color='#ED7171'>*</font> 公司规模"));
        tvType1.setText(Html.fromHtml("<font color='#ED7171'>*</font> 公司类型"));
        tvArea1.setText(Html.fromHtml("<font color='#ED7171'>*</font> 公司地址"));
        tvAddr.setText("详细地址");
        tvProof.setText(Html.fromHtml("<font color='#ED7171'>*</font> 相关证明"));

        rvProof.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Two adapters share the one RecyclerView: the editable one with an add slot, and a
        // display-only one that is swapped in while a review is pending.
        proofAdapter = new AddImgAdapter(this, MAX_SIZE);
        showImgAdapter = new ShowImgAdapter(this, MAX_SIZE);
        rvProof.setAdapter(proofAdapter);
        proofAdapter.setOnAddImgListener(new AddImgAdapter.OnImgListener() {
            @Override
            public void onAddClick() {
                clearEditTextFocus();

                // Asks for the remaining capacity: with MAX_SIZE 1 and no image yet it allows 1;
                // with one image already attached it allows 0. The result comes back to
                // `onActivityResult` under 1001.
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(MAX_SIZE - proofAdapter.getData().size())  // 最大图片选择数量
                        .minSelectNum(0)  // 最少选择数量
                        .imageSpanCount(4)  // 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewImage(true)// 是否可预览图片
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                        .compress(true)// 是否压缩
                        .minimumCompressSize(0)// 小于多少kb的图片不压缩
                        .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验
                        .synOrAsy(true)
                        .scaleEnabled(true)
                        .forResult(1001);
            }

            @Override
            public void onImgClick(int position) {
                clearEditTextFocus();

                // Opens the preview with the current list and tapped index; a changed list comes
                // back under 1002 and replaces the adapter data.
                Intent intent = new Intent(mActivity, GalleryActivity.class);
                intent.putParcelableArrayListExtra("imgs", proofAdapter.getData());
                intent.putExtra("index", position);
                startActivityForResult(intent, 1002);
            }
        });

        /**
         * @desc 获取公司规模和类型列表
         */
        HttpUtil.get("user/companybase", mActivity, new OnResponseListener<SelectCompanyScaleAndTypeEntity>() {
            // Dismisses the dialog started by `requestCompanyAuth`, since this request shows none
            // of its own.
            @Override
            public void anyhow() {
                dismissProgressDialog();
            }

            // The two lists stay null until this succeeds, and on failure nothing is set, so the
            // scale picker does nothing until a later success.
            @Override
            public void onSuccess(String message, SelectCompanyScaleAndTypeEntity data) {
                companyScaleList = data.getCompany_scale();
                companyIndustryList = data.getCompany_industry();
            }

            @Override
            public void onFailure(int errCode, String msg, String info) {
            }
        });

        /**
         * @desc 选择公司规模
         */
        tvScale2.setOnClickListener(v -> {
            // Drops the tap when it follows the previous one too closely, so one tap cannot open
            // the dialog twice.
            if (ButtonUtil.isFastDoubleClick()) {
                return;
            }
            clearEditTextFocus();
            if (companyScaleList != null && !TextUtils.isEmpty(companyScaleList.toString())) {
                if (selectCompanyScaleDialog == null){
                    // Created lazily and reused, so the event handler dismisses this same
                    // instance.
                    selectCompanyScaleDialog = new SelectCompanyScaleDialog();
                }
                selectCompanyScaleDialog.setScaleList(companyScaleList);
                // The simple class name passed as the fragment tag equals the string that
                // `onEventMainThread` compares `event.tag` against.
                selectCompanyScaleDialog.show(getSupportFragmentManager(), CompanyAuthActivity.class.getSimpleName());
            }
        });

        /**
         * @desc 选择公司类型
         */
        tvType2.setOnClickListener(v -> {
            if (ButtonUtil.isFastDoubleClick()) {
                return;
            }
            clearEditTextFocus();
            if (companyScaleList != null && !TextUtils.isEmpty(companyScaleList.toString())) {
                if (selectCompanyTypeDialog == null){
                    selectCompanyTypeDialog = new SelectCompanyTypeDialog();
                }
                // Same pattern as the scale picker, but fed the industry list; the choice returns
                // as a COMPANY_SELECT_TYPE event.
                selectCompanyTypeDialog.setTypeList(companyIndustryList);
                selectCompanyTypeDialog.show(getSupportFragmentManager(), CompanyAuthActivity.class.getSimpleName());
            }
        });

        /**
         * @desc 选择公司地址
         */
        tvArea2.setOnClickListener(v -> {
            clearEditTextFocus();

            // `mProvinceList` and `getProvinceList` come from `BaseActivity`; if the list has not
            // arrived yet, this tap only starts a new load and the user has to tap again.
            if (mProvinceList == null) {
                getProvinceList();
                return;
            }

            // The current `region_code` is passed so the picker can start at the saved region; the
            // callback stores both code and name, which submit sends together.
            AlertUtil.cityPicker(this, mProvinceList, region_code,
                    cityItem -> {
                        region_code = cityItem.region_code;
                        region_name = cityItem.region_name;
                        tvArea2.setText(region_name);
                    });
        });

        /***
         * @desc 地址列表数据
         */
        getProvinceList();

        /**
         * @desc 提交、重新认证、修改认证
         */
        btnSubmit.setOnClickListener(v -> {
            // Checks run in screen order and each stops at its first failure with a toast. The
            // name and job are compared untrimmed, whereas scale and type are trimmed first, and
            // region is checked through the -1 sentinel.
            clearEditTextFocus();
            //公司名称
            String cName = tvCompany2.getText().toString();
            if (cName.equals("")) {
                toast("请输入公司名称");
                return;
            }
            //职位
            String cJob = tvJob2.getText().toString();
            if (cJob.equals("")) {
                toast("请输入公司职位");
                return;
            }
            //规模
            String cScale = tvScale2.getText().toString().trim();
            if (cScale.equals("")) {
                toast("请选择公司规模");
                return;
            }
            //类型
            String cType = tvType2.getText().toString().trim();
            if (cType.equals("")) {
                toast("请选择公司类型");
                return;
            }
            //地址
            if (region_code == -1) {
                toast("请选择公司地址");
                return;
            }
            //地址详情
            String cAddr = etAddr.getText().toString();
            if (cAddr.equals("")) {
                toast("请输入详细地址");
                return;
            }
            // A proof image must be attached; the size comes from the editable adapter's data
            // list.
            if (proofAdapter.getData().size() == 0){
                toast("请上传相关证明");
                return;
            }
            // First pass: nothing has been uploaded for the current images yet, so upload them and
            // let the success callback click the button again to post the form.
            if (imgUrls == null) {
                // Disabled during the upload so the same images are not sent twice; `anyhow`
                // enables it again.
                btnSubmit.setEnabled(false);
                showProgressDialog("图片上传中...");
                List<String> filePaths = new ArrayList<>();
                for (int i=0; i<proofAdapter.getData().size(); i++) {
                    String path = proofAdapter.getData().get(i).getCompressPath();
                    // Images restored from the server carry their URL as the compress path, so
                    // only paths that do not start with "http" are local files that need
                    // uploading.
                    if (!path.startsWith("http")) {
                        filePaths.add(path);
                    }
                }
                // 上传本地图片，成功后重新提交
                HttpUtil.postImageFiles(this, filePaths, new OnResponseListener<ArrayList<String>>() {
                    @Override
                    public void onSuccess(String message, ArrayList<String> paths) {
                        // Rebuilds the URL list as the kept remote URLs followed by the newly
                        // uploaded ones. For example, with one local image and no remote one,
                        // `paths` holds a single URL and `imgUrls` ends up with just that URL.
                        imgUrls = new ArrayList<>();
                        for (int i=0; i<proofAdapter.getData().size(); i++) {
                            String path = proofAdapter.getData().get(i).getCompressPath();
                            if (path.startsWith("http")) {
                                imgUrls.add(path);
                            }
                        }
                        imgUrls.addAll(paths);
                        // Runs the click handler again; `imgUrls` is now non-null, so it skips the
                        // upload branch and posts the form.
                        btnSubmit.performClick();
                    }

                    @Override
                    public void anyhow() {
                        dismissProgressDialog();
                        btnSubmit.setEnabled(true);
                    }

                    @Override
                    public void onFailure(int errCode, String msg, String info) {
                        toast(msg);
                    }
                }, true);
                return;
            }

            // Second pass: every image has a URL, so the form is posted.
            btnSubmit.setEnabled(false);
            showProgressDialog("提交中...");
            Map<String, Object> params = new HashMap<>();
            params.put("cname", cName);
            params.put("job", cJob);
            params.put("scale_name", cScale);
            params.put("industry_name", cType);
            params.put("region_code", region_code);
            params.put("region_name", region_name);
            params.put("address", cAddr);
            // `imgs` is sent as one string built from the URL list; the status load reads it back
            // by splitting on commas.
            params.put("imgs", Utils.listToString(imgUrls));
            HttpUtil.postJson("user/company", this, params, new OnResponseListener<Object>() {
                @Override
                public void anyhow() {
                    btnSubmit.setEnabled(true);
                    dismissProgressDialog();
                }

                @Override
                public void onSuccess(String message, Object data) {
                    // The popup's confirm button reloads the status, which switches the screen to
                    // the pending layout.
                    showCommitPopupWindow();
                }

                @Override
                public void onFailure(int errCode, String msg, String info) {
                    toast(msg);
                }
            });
        });

        // Runs after all listeners are attached, so a tap made before the data arrives still finds
        // its handler.
        requestCompanyAuth();//请求公司认证
    }

    //公司认证
    private void requestCompanyAuth() {
        // The dialog shown here is dismissed by the `anyhow` callbacks of both the outer and the
        // inner request. The record request starts only after the service phone request succeeds,
        // so a failure there leaves the form empty.
        showProgressDialog("加载中...");
        //获取客服电话
        HttpUtil.get("system/getsitebykey?key=servicecall", mActivity, new OnResponseListener<ServiceCall>() {
            @Override
            public void anyhow() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String message, ServiceCall data) {
                // Stored before the record is loaded, because the rejected branch below builds its
                // tip from it.
                servicePhone = data.getContent();

                HttpUtil.get("user/company", mActivity, new OnResponseListener<CompanyAuthInfo>() {
                    @Override
                    public void anyhow() {
                        dismissProgressDialog();
                    }

                    // `new_status` picks one of three layouts (0 pending, 1 approved, 2 rejected);
                    // any other value changes no layout but still fills the fields at the end.
                    @Override
                    public void onSuccess(String message, CompanyAuthInfo data) {
                        //new_status 0待审核 1通过 2未通过
                        if (data.getNew_status() == 0) {//审核中
                            authResult.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            authResult.setTextColor(getResources().getColor(R.color.color1F7FE7));
                            authResult.setText("认证审核中");
                            authResultTips.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            authResultTips.setText("认证审核结果将在1个工作日内以短信的形式");
                            tvTips.setText("认证结果会以站内消息及短信形式发送给您");

                            // While a review is pending every input is locked. `etAddr` is blocked
                            // through focusability rather than `setEnabled`.
                            tvCompany2.setEnabled(false);
                            tvJob2.setEnabled(false);
                            tvScale2.setEnabled(false);
                            tvType2.setEnabled(false);
                            tvArea2.setEnabled(false);
                            etAddr.setFocusable(false);

                            // The display-only adapter has no add slot, so the proof cannot be
                            // changed while pending.
                            rvProof.setAdapter(showImgAdapter);
                            if (data.getImgs() != null && !data.getImgs().equals("")) {
                                // The server stores the proofs as one comma-separated string. Each
                                // URL becomes a `LocalMedia` whose compress path is the URL, so
                                // the upload filter in submit skips it. The loop stops at
                                // MAX_SIZE: a value like "a,b" keeps only "a".
                                String[] imgUrls = data.getImgs().split(",");
                                ArrayList<LocalMedia> localMedias = new ArrayList<>();
                                // Filling `imgUrls` here means a later submit with unchanged
                                // images posts these URLs directly without uploading.
                                CompanyAuthActivity.this.imgUrls = new ArrayList<>();
                                for (int i=0; i<imgUrls.length && i<MAX_SIZE; i++) {
                                    LocalMedia localMedia = new LocalMedia();
                                    localMedia.setCompressPath(imgUrls[i]);
                                    localMedias.add(localMedia);
                                    CompanyAuthActivity.this.imgUrls.add(imgUrls[i]);
                                }
                                showImgAdapter.setData(localMedias);
                            }

                            // Submit is locked while pending; the approved and rejected branches
                            // never disable it, only change its label and background.
                            btnSubmit.setEnabled(false);
                            btnSubmit.setText("认证审核中");
                            btnSubmit.setBackground(getResources().getDrawable(R.drawable.corner_five_color_1f7fe7));
                        } else if (data.getNew_status() == 1) {//审核通过
                            authResult.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            authResult.setTextColor(getResources().getColor(R.color.color222222));
                            authResult.setText("公司认证成功");
                            authResultTips.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            authResultTips.setText("公司认证成功");
                            tvTips.setText("认证结果会以站内消息及短信形式发送给您");

                            // Approved and rejected both unlock the form, so the user can submit
                            // edited details.
                            tvCompany2.setEnabled(true);
                            tvJob2.setEnabled(true);
                            tvScale2.setEnabled(true);
                            tvType2.setEnabled(true);
                            tvArea2.setEnabled(true);
                            etAddr.setFocusable(true);

                            // Switches back to the editable adapter, since the pending branch may
                            // have swapped in the display-only one on an earlier load.
                            rvProof.setAdapter(proofAdapter);
                            if (data.getImgs() != null && !data.getImgs().equals("")) {
                                String[] imgUrls = data.getImgs().split(",");
                                ArrayList<LocalMedia> localMedias = new ArrayList<>();
                                CompanyAuthActivity.this.imgUrls = new ArrayList<>();
                                for (int i=0; i<imgUrls.length && i<MAX_SIZE; i++) {
                                    LocalMedia localMedia = new LocalMedia();
                                    localMedia.setCompressPath(imgUrls[i]);
                                    localMedias.add(localMedia);
                                    CompanyAuthActivity.this.imgUrls.add(imgUrls[i]);
                                }
                                proofAdapter.setData(localMedias);
                            }

                            btnSubmit.setText("修改认证");
                            btnSubmit.setBackground(getResources().getDrawable(R.drawable.corner_five_color_f25a38));
                        } else if (data.getNew_status() == 2) {//审核未通过
                            // Only the rejected state shows an icon on the result line; the other
                            // branches clear it with zeros.
                            authResult.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.prompt, 0, 0, 0);
                            authResult.setText("企业认证未通过");
                            authResult.setTextColor(getResources().getColor(R.color.colorE78A1F));
                            authResultTips.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            authResultTips.setText("原因：" + data.getRemark());
                            // Falls back to a fixed number when no service phone was loaded or it
                            // is empty.
                            tvTips.setText("如需咨询可联系客服：" + (servicePhone == null || TextUtils.isEmpty(servicePhone) ? "4000000000" : servicePhone));

                            tvCompany2.setEnabled(true);
                            tvJob2.setEnabled(true);
                            tvScale2.setEnabled(true);
                            tvType2.setEnabled(true);
                            tvArea2.setEnabled(true);
                            etAddr.setFocusable(true);

                            rvProof.setAdapter(proofAdapter);
                            if (data.getImgs() != null && !data.getImgs().equals("")) {
                                String[] imgUrls = data.getImgs().split(",");
                                ArrayList<LocalMedia> localMedias = new ArrayList<>();
                                CompanyAuthActivity.this.imgUrls = new ArrayList<>();
                                for (int i=0; i<imgUrls.length && i<MAX_SIZE; i++) {
                                    LocalMedia localMedia = new LocalMedia();
                                    localMedia.setCompressPath(imgUrls[i]);
                                    localMedias.add(localMedia);
                                    CompanyAuthActivity.this.imgUrls.add(imgUrls[i]);
                                }
                                proofAdapter.setData(localMedias);
                            }

                            btnSubmit.setText("重新认证");
                            btnSubmit.setBackground(getResources().getDrawable(R.drawable.corner_five_color_f25a38));
                        }

                        // Runs for every status after the layout branch, so the saved details and
                        // region code show up, and region validation passes without a new pick.
                        etAddr.setText(data.getAddress());
                        region_code = data.getRegion_code();
                        region_name = data.getRegion_name();
                        tvScale2.setText(data.getScale_name());
                        tvType2.setText(data.getIndustry_name());
                        tvArea2.setText(region_name);
                        tvCompany2.setText(data.getCname());
                        tvJob2.setText(data.getJob());
                    }

                    @Override
                    public void onFailure(int errCode, String msg, String info) {
                    }
                });
            }

            @Override
            public void onFailure(int errCode, String msg, String info) {
            }
        });
    }

    /**
     * 提交成功弹窗
     */
    final void showCommitPopupWindow() {
        // Acts as a toggle: a visible popup is dismissed and nothing else happens; otherwise a new
        // popup is built each time rather than reused.
        if (commitPopupWindow != null && commitPopupWindow.isShowing()) {
            commitPopupWindow.dismiss();
            return;
        } else {
            View popupView = LayoutInflater.from(this).inflate(R.layout.popup_window_commit, null);
            TextView btnConfirm = popupView.findViewById(R.id.btn_confirm);
            TextView tvContent = popupView.findViewById(R.id.content);
            // Uses the same fallback number as the rejected-status tip when no service phone is
            // known.
            tvContent.setText("认证审核结果将在1个工作日内\n以站内消息以及短信\n的形式发送给您，\n如需咨询可联系客服：\n" + (servicePhone == null || TextUtils.isEmpty(servicePhone) ? "4000000000" : servicePhone));

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the popup reloads the record so the screen reflects the new status.
                    commitPopupWindow.dismiss();
                    requestCompanyAuth();
                }
            });

            // Full-screen size, so the popup covers the whole form behind it.
            commitPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            commitPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * @desc EditText失去焦点
     */
    private void clearEditTextFocus() {
        // Called before every picker, dialog or submit action so the keyboard is hidden and the
        // address field loses focus first.
        etAddr.clearFocus();
        Utils.hideKeyBoard(this);
    }

    /**
     * Receives the choices made in the scale and type dialogs on the main thread, so the text
     * views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusConstant event) {

        // Both the task id and the tag must match; the tag is the simple class name used when
        // showing the dialogs.
        if (event.taskId == EventBusConstant.COMPANY_SELECT_SCALE && TextUtils.equals(event.tag, "CompanyAuthActivity")) {
            scaleName = event.selectContent;
            tvScale2.setText(scaleName);
            // Dismisses the instance created in the scale click listener; the handler relies on
            // that dialog having been created before the event arrives.
            selectCompanyScaleDialog.dismiss();
        } else if (event.taskId == EventBusConstant.COMPANY_SELECT_TYPE && TextUtils.equals(event.tag, "CompanyAuthActivity")) {
            industryName = event.selectContent;
            tvType2.setText(industryName);
            selectCompanyTypeDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result is read without checking `resultCode`; an empty or missing selection
        // is simply ignored.
        if (requestCode == 1001) { //相册选照片回调
            List<LocalMedia> newSelectList = PictureSelector.obtainMultipleResult(data);
            if (newSelectList == null || newSelectList.size() == 0) {
                return;
            }
            // Appends to the existing list; `imgUrls` is then cleared so the next submit uploads
            // again.
            proofAdapter.addData((ArrayList<LocalMedia>) newSelectList);
            imgUrls = null;
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<LocalMedia> imgs = data.getParcelableArrayListExtra("imgs");
            // Replaces the list with what the preview returned, which may have fewer images;
            // clearing `imgUrls` below forces a new upload pass.
            proofAdapter.setData(imgs);
            imgUrls = null;
        } else if (requestCode == 1003 && resultCode == Activity.RESULT_OK && data != null){
            String company = data.getStringExtra("company");
            tvCompany2.setText(company);
        } else if (requestCode == 1004 && resultCode == Activity.RESULT_OK && data != null){
            String position = data.getStringExtra("position");
            tvJob2.setText(position);
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the `register` call in `initView`, so the bus no longer delivers events to this
        // destroyed activity.
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }
}
