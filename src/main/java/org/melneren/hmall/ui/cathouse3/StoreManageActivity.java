/*
 * Shows and edits a shop's company and store details, then saves them to the "shop/shop" endpoint.
 * On start it requests the current shop record and the user record in parallel, and either reply
 * calls initInfo. Once the shop record is there, initInfo fills the form, shows the review state
 * and decides whether the form may be edited. Image picks come back through onActivityResult: a
 * business-license photo is uploaded at once and its returned fields fill the form, while a logo
 * is only kept locally. The save handler uploads a pending logo first and then clicks itself again
 * to send the form.
 */
package org.melneren.hmall.ui.cathouse3;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ruffian.library.widget.RTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.CityItem;
import org.melneren.hmall.entity.BusinessLicense;
import org.melneren.hmall.entity.CatHouseDetail;
import org.melneren.hmall.entity.UserInfo;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.GsonUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * Screen for editing a shop: the form fields, the server record and the pending images are all
 * held in the fields below and shared by the click handlers and network callbacks.
 */
public class StoreManageActivity extends BaseActivity {

    private View spHead;
    private EditText etName, etDesc, etContactsPhone, etContacts, etCorporationPhone, etCorporation;
    private ImageView ivBusinessLicense;
    private TextView tvCity, status, reason;
    /**
     * Region code picked for the office address; -1 means none picked yet, and the save handler
     * refuses to submit while it is -1.
     */
    private Integer areaCode = -1;
    private String areaName;
    private RoundedImageView ivHead;

    /**
     * Shop record from the server; it stays null until getCatHouseInfo succeeds, and initInfo does
     * nothing until then.
     */
    private CatHouseDetail detail;
    /**
     * License data sent on save: built from the shop record in initInfo, or replaced by the
     * server's reply after a new license photo is uploaded.
     */
    private BusinessLicense businessLicense;
    RTextView tvOk;

    private RequestOptions options, businessLicenseOptions;
    /**
     * Local path or server address of the logo; null means no logo has been picked, and save is
     * blocked.
     */
    private String logoPath;
    /**
     * Server address of the uploaded logo; null while a newly picked logo still has to be uploaded
     * before the form can be sent.
     */
    String logoUrl;
    UserInfo userInfo;

    private EditText etCompanyName;
    private EditText etSUC;
    private EditText etBusinessScope;
    private EditText etCompanyAddress;


    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_manage;
    }

    /**
     * Binds each view field to its layout id; initView calls it first, because every later step
     * uses these fields.
     */
    private void assignViews() {
        tvOk = findViewById(R.id.tvOk);
        ivBusinessLicense = findViewById(R.id.ivBusinessLicense);
        etName = findViewById(R.id.etName);
        etCompanyName = findViewById(R.id.etCompanyName);
        etSUC = findViewById(R.id.etSUC);
        etBusinessScope = findViewById(R.id.etBusinessScope);
        etCompanyAddress = findViewById(R.id.etCompanyAddress);

        etCorporation = findViewById(R.id.etCorporation);
        etCorporationPhone = findViewById(R.id.etCorporationPhone);
        etContacts = findViewById(R.id.etContacts);
        etContactsPhone = findViewById(R.id.etContactsPhone);
        etDesc = findViewById(R.id.etDesc);
        ivHead = findViewById(R.id.ivHead);
        spHead = findViewById(R.id.spHead);
        tvCity = findViewById(R.id.tvCity);
        status = findViewById(R.id.text1);
        reason = findViewById(R.id.reason);
    }

    @Override
    protected void initView() {

        assignViews();
        initTop("编辑店铺");
        // Pan mode moves the window so the focused field stays above the keyboard instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Save handler: checks the required inputs in screen order and stops at the first one that
        // is missing, with a toast naming it.
        tvOk.setOnClickListener(view -> {

            // Clears focus and hides the keyboard so the text read below is final and the toast is
            // not hidden.
            clearEditTextFocus();
            // The license must carry an image address, from the server record or from a fresh
            // upload in onActivityResult.
            if (businessLicense == null || StringUtils.isEmpty(businessLicense.getImg_url())) {
                toast("请上传企业营业执照");
                return;
            }

            String sWarehouseName = etCompanyName.getText().toString();
            if (sWarehouseName.equals("") || StringUtils.isEmpty(sWarehouseName)) {
                toast("请输入企业名称");
                return;
            }
            String sSUC = etSUC.getText().toString();
            if (sSUC.equals("") || StringUtils.isEmpty(sSUC)) {
                toast("请输入社会统一编码");
                return;
            }
            String sCorporation = etCorporation.getText().toString();
            if (sCorporation.equals("") || StringUtils.isEmpty(sCorporation)) {
                toast("请输入法人姓名");
                return;
            }
            String sCorporationPhone = etCorporationPhone.getText().toString();
            if (sCorporationPhone.equals("") || StringUtils.isEmpty(sCorporationPhone)) {
                toast("请输入法人联系方式");
                return;
            }
            // The area is picked from the city dialog rather than typed, so it is checked by its
            // code instead of by text.
            if (areaCode == -1) {
                toast("请选择办公地址所在省市");
                return;
            }
            String companyAddress = etCompanyAddress.getText().toString();
            if (companyAddress.equals("") || StringUtils.isEmpty(companyAddress)) {
                toast("请输入详细地址");
                return;
            }
            String bussinessScope = etBusinessScope.getText().toString();
            if (bussinessScope.equals("") || StringUtils.isEmpty(bussinessScope)) {
                toast("请输入店铺主营业务");
                return;
            }

            String sName = etName.getText().toString();
            if (sName.equals("") || StringUtils.isEmpty(sName)) {
                toast("请输入店铺名称");
                return;
            }
            String sContacts = etContacts.getText().toString();
            if (sContacts.equals("") || StringUtils.isEmpty(sContacts)) {
                toast("请输入店铺联系人");
                return;
            }
            String sContactsPhone = etContactsPhone.getText().toString();
            if (sContactsPhone.equals("") || StringUtils.isEmpty(sContactsPhone)) {
                toast("请输入店铺联系人电话");
                return;
            }
            String sDesc = etDesc.getText().toString();
            if (sDesc.equals("") || StringUtils.isEmpty(sDesc)) {
                toast("请输入店铺描述");
                return;
            }
            // Checks that a logo exists at all; whether it still has to be uploaded is decided
            // next.
            if (logoPath == null) {
                toast("请选择店铺头像");
                return;
            }
            // A logo picked on this screen has a local path but no server address yet, so it is
            // uploaded first and the save is then run again.
            if (logoUrl == null) {
                // upload the logo first, then submit again
                showProgressDialog("正在上传店铺头像");
                tvOk.setEnabled(false);
                HttpUtil.postImageFile(this, logoPath, new OnResponseListener<ArrayList<String>>() {
                    @Override
                    public void onSuccess(String msg, ArrayList<String> result) {
                        // Keeps the first returned address and clicks save again; logoUrl is now
                        // set, so the second pass skips this branch and sends the form.
                        logoUrl = result.get(0);
                        tvOk.performClick();
                    }

                    @Override
                    public void onFailure(int code, String msg, String data) {
                        toast(msg);
                    }

                    @Override
                    public void anyhow() {
                        tvOk.setEnabled(true);
                        dismissProgressDialog();
                    }
                }, true);

                return;
            }
            // Request body for the save; the keys are the server's field names.
            Map<String, Object> map = new HashMap<>();


            // The shop id is added only when the shop record has loaded; otherwise the body has no
            // shop_id.
            if (detail != null) {
                map.put("shop_id", detail.getShop_id());
            }
            map.put("name", sName);
            map.put("type", 2);
            map.put("legal", sCorporation);
            map.put("legal_phone", sCorporationPhone);
            map.put("contact", sContacts);
            map.put("contact_phone", sContactsPhone);
            // The area code is sent as text, for example 440100 becomes "440100".
            map.put("area_code", String.valueOf(areaCode));
            map.put("area_name", areaName);

            map.put("street", companyAddress);
            map.put("description", sDesc);

            map.put("business_license", businessLicense.getImg_url());


            map.put("company_name", sWarehouseName);
            map.put("company_code", sSUC);
            map.put("shop_business", bussinessScope);
            map.put("from", 1);
            map.put("logo", logoUrl);
            map.put("device", 1);

            // Records an analytics event for the submit before the request goes out.
            AnalysisTask.create("店铺申请", 2).addEventName("提交申请").report();


            // Disabling save while the request runs stops a second tap from sending the form
            // twice; anyhow turns it back on.
            tvOk.setEnabled(false);
            showProgressDialog("保存中...");
            HttpUtil.putJson(ApiUtils.getApi("shop/shop"), this, map, new OnResponseListener<Object>() {
                @Override
                public void onSuccess(String msg, Object result) {

                    // On success the caller receives RESULT_OK and the screen closes.
                    toast(msg);
                    setResult(RESULT_OK);
                    StoreManageActivity.this.finish();
                }

                @Override
                public void onFailure(int code, String msg, String data) {
                    toast(msg);
                }

                @Override
                public void anyhow() {
                    dismissProgressDialog();
                    tvOk.setEnabled(true);


                }
            });
        });

        // Requests the shop record; its reply fills the form through initInfo.
        getCatHouseInfo();

        // The user record is loaded separately; since either reply may come first, both callbacks
        // call initInfo, which needs the shop record and reads userInfo only when it is present.
        HttpUtil.get(ApiUtils.getApi("user/user"), this, new OnResponseListener<UserInfo>() {
            @Override
            public void onSuccess(String msg, UserInfo result) {
                userInfo = result;
                initInfo();
            }

            @Override
            public void onFailure(int code, String msg, String data) {

            }

            @Override
            public void anyhow() {

            }
        });

        getProvinceList();


        // Plain options for the logo, and options for the license that show a placeholder image
        // while loading and on error.
        options = GlideUtil.options();
        businessLicenseOptions = GlideUtil.options().placeholder(R.mipmap.yingyezhizhao).error(R.mipmap.yingyezhizhao);

    }

    /**
     * Fetches the current shop record, keeps it in detail and fills the form; a failed request
     * leaves detail null and the form empty.
     */
    private void getCatHouseInfo() {
        HttpUtil.get(ApiUtils.getApi("shop/shop"), this, new OnResponseListener<CatHouseDetail>() {
            @Override
            public void onSuccess(String msg, CatHouseDetail result) {
                detail = result;
                initInfo();
            }

            @Override
            public void onFailure(int code, String msg, String data) {

            }

            @Override
            public void anyhow() {

            }
        });
    }

    /**
     * Fills the form from detail and sets its edit state. It can run twice, once after each
     * network reply, and every run rebuilds businessLicense and the field texts from detail.
     */
    private void initInfo() {
        if (detail == null)
            return;
        // Status 1 shows the under-review label, and the form is locked in that state.
        boolean enable = detail.getStatus() != 1;
        // A user whose auth value is 3 also gets a locked form, whatever the shop status.
        if (userInfo != null && userInfo.auth == 3) {
            enable = false;
        }
        tvOk.setEnabled(enable);
        etName.setEnabled(enable);
        etDesc.setEnabled(enable);
        etContacts.setEnabled(enable);
        etContactsPhone.setEnabled(enable);

        etCompanyName.setEnabled(enable);
        etBusinessScope.setEnabled(enable);
        etSUC.setEnabled(enable);
        etCorporation.setEnabled(enable);
        etCorporationPhone.setEnabled(enable);
        etCompanyAddress.setEnabled(enable);
        // Pickers are wired only when editing is allowed; in a locked form the city and image
        // views get no click handler here.
        if (enable) {
            tvCity.setOnClickListener(view -> {
                clearEditTextFocus();
                // When the region list has not arrived yet, the tap only starts a new fetch; the
                // user has to tap again once it is loaded.
                if (mProvinceList == null) {
                    getProvinceList();
                    return;
                }
                // Opens the picker with the current code preselected, then finds the picked code
                // in the province tree to build the name shown.
                AlertUtil.cityPicker3(this, mProvinceList, areaCode, city -> {
                    LogUtil.d("选择的city: " + GsonUtil.toString(city));
                    for (int i = 0; i < mProvinceList.size(); i++) {
                        CityItem item = mProvinceList.get(i);
                        // A code that matches a province means the province has no cities, so the
                        // name is the province name alone.
                        if (item.region_code == city.region_code) {// 没有市只有省
                            areaCode = city.region_code;
                            areaName = city.region_name;
                            tvCity.setText(areaName);
                            LogUtil.d("显示city: " + areaName + "," + areaCode);

                            return;
                        }
                        // Provinces without a child list are skipped, so the inner loop never
                        // reads a null list.
                        if (item.child == null)// 省下没有市
                            continue;
                        for (int j = 0; j < item.child.size(); j++) {
                            CityItem item2 = item.child.get(j);
                            if (item2.region_code == city.region_code) {
                                areaCode = city.region_code;
                                // A city match joins both names with a space, for example province
                                // "A" and city "B" give "A B"; a code found nowhere changes
                                // nothing.
                                areaName = item.region_name + " " + item2.region_name;
                                tvCity.setText(item.region_name + " " + item2.region_name);
                                LogUtil.d("显示city: " + areaName + "," + areaCode);
                                return;
                            }
                        }
                    }
                });
            });

            // License photo: one image, compressed, no crop; the result comes back with request
            // code 1001.
            ivBusinessLicense.setOnClickListener(view -> {
                clearEditTextFocus();

                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .maxSelectNum(1)// 最大图片选择数量 int
                        .minSelectNum(0)// 最小选择数量 int
                        .imageSpanCount(4)// 每行显示个数 int
                        .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                        .previewImage(true)// 是否可预览图片 true or false
                        .isCamera(true)// 是否显示拍照按钮 true or false
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                        .compress(true)// 是否压缩 true or false
                        .minimumCompressSize(0)// 小于多少kb的图片不压缩
                        .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                        .synOrAsy(true)//同步true或异步false 压缩
                        .scaleEnabled(true)//裁剪是否可放大缩小图片 true or false
                        .isDragFrame(false)//是否可拖动裁剪框(固定)true or false
                        .forResult(1001);//结果回调onActivityResult code

            });

            // Logo from the avatar view: one image cropped to a square, returned with request code
            // 1002.
            ivHead.setOnClickListener(view -> {
                clearEditTextFocus();

                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .maxSelectNum(1)// 最大图片选择数量 int
                        .minSelectNum(0)// 最小选择数量 int
                        .imageSpanCount(4)// 每行显示个数 int
                        .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                        .previewImage(true)// 是否可预览图片 true or false
                        .isCamera(true)// 是否显示拍照按钮 true or false
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                        .enableCrop(true)// 是否裁剪 true or false
                        .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                        .compress(true)// 是否压缩 true or false
                        .minimumCompressSize(0)// 小于多少kb的图片不压缩
                        .showCropFrame(true)
                        .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                        .synOrAsy(true)//同步true或异步false 压缩
                        .scaleEnabled(true)//裁剪是否可放大缩小图片 true or false
                        .isDragFrame(false)//是否可拖动裁剪框(固定)true or false
                        .forResult(1002);//结果回调onActivityResult code

            });

            // Same logo picker as the avatar view, opened from spHead, also returning 1002.
            spHead.setOnClickListener(view -> {
                clearEditTextFocus();
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .maxSelectNum(1)// 最大图片选择数量 int
                        .minSelectNum(0)// 最小选择数量 int
                        .imageSpanCount(4)// 每行显示个数 int
                        .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                        .previewImage(true)// 是否可预览图片 true or false
                        .isCamera(true)// 是否显示拍照按钮 true or false
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                        .enableCrop(true)// 是否裁剪 true or false
                        .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                        .compress(true)// 是否压缩 true or false
                        .minimumCompressSize(0)// 小于多少kb的图片不压缩
                        .showCropFrame(true)
                        .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                        .synOrAsy(true)//同步true或异步false 压缩
                        .scaleEnabled(true)//裁剪是否可放大缩小图片 true or false
                        .isDragFrame(false)//是否可拖动裁剪框(固定)true or false
                        .forResult(1002);//结果回调onActivityResult code

            });
        }


        // Status 1 shows the under-review text, status 2 the rejected text, and any other value
        // asks the user to fill in real company data.
        status.setText(detail.getStatus() == 1 ? "审核中" : detail.getStatus() == 2 ? "被驳回" : "请填写企业真实信息");
        status.setTextColor(Color.parseColor(detail.getStatus() == 1 || detail.getStatus() == 2 ? "#FF5722" : "#999999"));
        status.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(detail.getStatus() == 1 || detail.getStatus() == 2 ? R.mipmap.ic_store_manage_error : R.mipmap.ic_store_manage_notify), null, null, null);
        status.setBackgroundColor(Color.parseColor(detail.getStatus() == 1 || detail.getStatus() == 2 ? "#FFF1E8" : "#FFF7E8"));

        // The rejection reason link is shown only for status 2; tapping it shows the server's
        // remark.
        reason.setVisibility(detail.getStatus() != 2 ? View.GONE : View.VISIBLE);

        reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertUtil.reason(StoreManageActivity.this, detail.getRemark(), null);
            }
        });

        // Builds the license from the saved record so the save check passes without a new upload
        // when the record already has a license image.
        businessLicense = new BusinessLicense();
        businessLicense.setImg_url(detail.getBusiness_license());
        businessLicense.setName(detail.getCompany_name());
        businessLicense.setReg_num(detail.getCompany_code());
        businessLicense.setBusiness(detail.getShop_business());


        etCompanyName.setText(detail.getCompany_name());
        etSUC.setText(detail.getCompany_code());
        etBusinessScope.setText(detail.getShop_business());
        etCompanyAddress.setText(detail.getStreet());

        etName.setText(detail.getName());
        etCorporation.setText(detail.getLegal());
        etCorporationPhone.setText(detail.getLegal_phone());
        etContacts.setText(detail.getContact());
        etContactsPhone.setText(detail.getContact_phone());

        // The server sends the area code as text; a value that is not a number leaves areaCode
        // unchanged, -1 if none was picked.
        if (detail.getArea_code() != null && !detail.getArea_code().equals("")) {
            try {
                areaCode = Integer.parseInt(detail.getArea_code());
            } catch (Exception e) {

            }
        }
        // The saved area name is shown only when present, so an empty value leaves the city label
        // as it was.
        if (detail.getArea_name() != null && !detail.getArea_name().equals("")) {
            areaName = detail.getArea_name();
            tvCity.setText(areaName);
        }

        GlideUtil.show(this, detail.getBusiness_license(), ivBusinessLicense,businessLicenseOptions);
        // A saved logo is already on the server, so both logoPath and logoUrl are set and save
        // sends it without uploading again.
        if (detail.getLogo() != null && !detail.getLogo().equals("")) {
            logoPath = detail.getLogo();
            logoUrl = detail.getLogo();
            GlideUtil.show(this, detail.getLogo(), ivHead,options);
        }

        etDesc.setText(detail.getDescription());
    }

    /**
     * Removes focus from most text fields and hides the keyboard before a picker opens or the form
     * is read.
     */
    private void clearEditTextFocus() {
        etName.clearFocus();
        etDesc.clearFocus();
        etContactsPhone.clearFocus();
        etContacts.clearFocus();
        etCorporationPhone.clearFocus();
        etCorporation.clearFocus();
        etCompanyAddress.clearFocus();

        Utils.hideKeyBoard(this);
    }

    /**
     * Set while a region request is running so that taps during it do not start a second request.
     */
    private boolean isAreaListRequesting = false;

    /**
     * Loads the province tree into mProvinceList, which the city picker reads.
     */
    @Override
    public void getProvinceList() {
        // Returns at once if a request is already running; anyhow clears the flag when it ends.
        if (isAreaListRequesting)
            return;
        isAreaListRequesting = true;
        HttpUtil.get("tools/region", this, new org.melneren.hmall.util.callback.OnResponseListener<List<org.melneren.hmall.beans.CityItem>>() {
            @Override
            public void onSuccess(String msg, List<org.melneren.hmall.beans.CityItem> result) {
                // Any reply, even an empty one, sets a non-null list, so later taps open the
                // picker instead of fetching again; after a failure the list stays null and the
                // next tap retries.
                mProvinceList = new ArrayList<>();
                if (result == null || result.size() == 0)
                    return;
                mProvinceList.addAll(result);
            }

            @Override
            public void onFailure(int code, String msg, String data) {

            }

            @Override
            public void anyhow() {
                isAreaListRequesting = false;
            }
        });
    }

    /**
     * Handles the picker results: 1001 uploads the license photo right away, 1002 only keeps the
     * chosen logo for the next save.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
            if (localMedias == null || localMedias.size() == 0)
                return;
            // Compression is on in both pickers, so the compressed file is the one used.
            String path = localMedias.get(0).getCompressPath();
            showLoadingDialog();
            // The server reads the license photo and returns its fields; the reply replaces
            // businessLicense and overwrites the related inputs.
            HttpUtil.postImageFile("shop/license", this, "image", path, new OnResponseListener<BusinessLicense>() {
                @Override
                public void onSuccess(String msg, BusinessLicense result) {
                    if (result != null) {
                        // Company name fills both the shop and company name fields, and the legal
                        // person fills both the legal name and the contact name, so these start
                        // out the same.
                        businessLicense = result;
                        etCompanyAddress.setText(result.getAddress());

                        etName.setText(result.getName());
                        etCompanyName.setText(result.getName());

                        etCorporation.setText(result.getPerson());
                        etContacts.setText(result.getPerson());

                        GlideUtil.show(StoreManageActivity.this, result.getImg_url(), ivBusinessLicense,businessLicenseOptions);

                        etSUC.setText(result.getReg_num());

                        etBusinessScope.setText(result.getBusiness());
                    }
                }

                @Override
                public void onFailure(int code, String msg, String errData) {
                    AlertUtil.singleToast(msg);
                }

                @Override
                public void anyhow() {
                    dismissProgressDialog();
                }
            });
        } else if (requestCode == 1002) {
            List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
            if (localMedias == null || localMedias.size() == 0)
                return;
            String path = localMedias.get(0).getCompressPath();
            // The new logo is kept locally and logoUrl is cleared, so the next save uploads it
            // before sending the form.
            logoPath = path;
            logoUrl = null;
            GlideUtil.show(this, path, ivHead);
        }
    }

}
