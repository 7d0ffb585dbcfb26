/*
 * A form for applying for, or editing, a personal shop: it collects the name, region, street
 * address, contact, phone, description, a logo, an optional cover image and the front and back ID
 * card images, then posts them as JSON to "shop". On open it loads the existing application from
 * "shop?apply=1" to fill in the form, and if that request fails it falls back to the ID card
 * images from "user/realname". Each image is held as a path/URL pair: the path is a local file or
 * a remote URL, and the URL is set once the image needs no more uploading. The submit handler
 * validates, uploads at most one missing image per pass, and clicks itself again after each upload
 * until every URL is ready and the final post is sent. The region picker only opens after
 * "tools/region" has filled mProvinceList.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.CityItem;
import org.melneren.hmall.entity.CatHouseDetail;
import org.melneren.hmall.entity.RealNameAuthInfo;
import org.melneren.hmall.ui.WebViewActivity;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * 申请个人店铺
 */
public class ApplyPersonalCatHouseActivity extends BaseActivity {

    /**
     * 名称
     */
    private EditText etName;
    /**
     * 详细地址
     */
    private EditText etAddress;
    /**
     * 所在地区
     */
    private Integer areaCode = -1;
    /**
     * 区域名称
     */
    private String areaName;
    /**
     * 所在地区
     */
    private TextView tvCity;
    /**
     * 联系人
     */
    private EditText etContacts;
    /**
     * 联系人电话
     */
    private EditText etContactsPhone;
    /**
     * Logo and cover image views; tapping them opens the picker with request codes 1002 and 1003.
     */
    private ImageView ivHead, ivShopBg;
    /**
     * 简介
     */
    private EditText etDesc;
    /**
     * Front and back ID card views, which share one click listener that picks request code 1004 or
     * 1005.
     */
    private ImageView ivIdCard1, ivIdCard2;
    TextView tvOk;
    private TextView tvAgree;
    /**
     * Image being shown for the logo and cover: a compressed local file from the picker, or a
     * remote URL loaded from the server; null means nothing chosen.
     */
    private String logoPath, bgPath;
    /**
     * Uploaded URLs for logoPath and bgPath; null means the matching path still has to be uploaded
     * before the final post, and picking a new image resets it to null.
     */
    String logoUrl, bgUrl;
    /**
     * Paths for the front and back ID images; both must be non-null before submit goes past
     * validation.
     */
    private String idCardPath1;
    private String idCardPath2;
    /**
     * Uploaded URLs for the ID images, joined into "legal_imgs" at submit time.
     */
    String idCardUrl1, idCardUrl2;
    private RequestOptions options;
    /**
     * Existing application from "shop?apply=1"; when non-null its shop_id is added to the post so
     * the server receives the id with the fields.
     */
    private CatHouseDetail detail;
    private TextView tvCancel, tvRemark, tvStatus;
    private LinearLayout llStatus;
    /**
     * Read from the "isEdit" intent extra; it picks the title and button text and what happens
     * after a successful post.
     */
    boolean isEdit;

    private void assignViews() {
        tvOk = findViewById(R.id.tvOk);
        tvAgree = findViewById(R.id.tvAgree);
        ivIdCard1 = findViewById(R.id.ivIdCard1);
        ivIdCard2 = findViewById(R.id.ivIdCard2);
        ivHead = findViewById(R.id.ivHead);
        ivShopBg = findViewById(R.id.ivShopBg);
        etName = findViewById(R.id.etName);
        etAddress = findViewById(R.id.etAddress);
        etContacts = findViewById(R.id.etContacts);
        etContactsPhone = findViewById(R.id.etContactsPhone);
        etDesc = findViewById(R.id.etDesc);
        tvCity = findViewById(R.id.tvCity);
        tvCancel = findViewById(R.id.tvCancel);
        llStatus = findViewById(R.id.llStatus);
        tvRemark = findViewById(R.id.tvRemark);
        tvStatus = findViewById(R.id.tvStatus);
        appendRedAsterisk(R.id.text2);
        appendRedAsterisk(R.id.text5);
        appendRedAsterisk(R.id.text10);
        appendRedAsterisk(R.id.text7);
        appendRedAsterisk(R.id.text12);
        appendRedAsterisk(R.id.text13);
        appendRedAsterisk(R.id.text6);
        appendRedAsterisk(R.id.text8);
    }

    @Override
    protected void initView() {
        assignViews();
        // Defaults to false, so an intent without the extra opens the form as a new application.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (isEdit) {
            initTop("修改个人店铺");
            tvOk.setText("提交修改");
        } else {
            initTop("申请个人店铺");
            tvOk.setText("下一步");
        }
        // ADJUST_PAN shifts the window to keep the focused field visible instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The prefix "点击提交即代表同意" is 9 characters, so with a total length of 16 the color and click
        // spans run over indices 9 to 16 and cover only the bracketed agreement title.
        SpannableString spannableString = new SpannableString("点击提交即代表同意《黑猫会协议》");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F25A38")), 9, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Drops the default underline that ClickableSpan draws, so the link shows only the
                // color from the ForegroundColorSpan.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ApplyPersonalCatHouseActivity.this, WebViewActivity.class);
                intent.putExtra("link", "https://api.shop-portal.example/api/web/index/id/14");
                startActivity(intent);
            }
        }, 9, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpan, and the
        // agreement page would never open.
        tvAgree.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgree.setText(spannableString);
        // Logo picker: one image, cropped square (1:1) and compressed; the result comes back in
        // onActivityResult with code 1002.
        ivHead.setOnClickListener(v -> {
            clearEditTextFocus();
            PictureSelector.create(ApplyPersonalCatHouseActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)// 图片或视频或音频选择数量
                    .minSelectNum(0)// 图片或视频或音频最小选择数量 推荐配置(int type = PictureMimeType.ofImage() ? 0 : 1;)
                    .imageSpanCount(4)// 每行显示个数 int
                    .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                    .previewImage(true)// 是否可预览图片 true or false
                    .isCamera(true)// 是否显示拍照按钮 ture or false
                    .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
                    .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                    .enableCrop(true)// 是否裁剪 true or false
                    .withAspectRatio(1, 1)// int 比例 如16：9 3:2 3:4 1:1 可自定义
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                    .compress(true)// 是否压缩 true or false
                    .minimumCompressSize(0)// 小于多少kb的图片不压缩
                    .showCropFrame(true)// 是否显示裁剪矩形边框 True or False
                    .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                    .synOrAsy(true)//同步true或异步false压缩 默认同步
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                    .isDragFrame(false)// 是否可拖动裁剪框(固定)
                    .forResult(1002);
        });
        // Cover picker: same settings as the logo but cropped at 345:142; the result arrives with
        // code 1003.
        ivShopBg.setOnClickListener(v -> {
            clearEditTextFocus();
            PictureSelector.create(ApplyPersonalCatHouseActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)// 图片或视频或音频选择数量
                    .minSelectNum(0)// 图片或视频或音频最小选择数量 推荐配置(int type = PictureMimeType.ofImage() ? 0 : 1;)
                    .imageSpanCount(4)// 每行显示个数 int
                    .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                    .previewImage(true)// 是否可预览图片 true or false
                    .isCamera(true)// 是否显示拍照按钮 ture or false
                    .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
                    .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                    .enableCrop(true)// 是否裁剪 true or false
                    .withAspectRatio(345, 142)// int 比例 如16：9 3:2 3:4 1:1 可自定义
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                    .compress(true)// 是否压缩 true or false
                    .minimumCompressSize(0)// 小于多少kb的图片不压缩
                    .showCropFrame(true)// 是否显示裁剪矩形边框 True or False
                    .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                    .synOrAsy(true)//同步true或异步false压缩 默认同步
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                    .isDragFrame(false)// 是否可拖动裁剪框(固定)
                    .forResult(1003);
        });
        // Any view other than ivIdCard1 gets 1005, so this listener must only be attached to the
        // two ID card views; both crops use 240:151.
        View.OnClickListener listener = v -> {
            int requestCode;
            if (v == ivIdCard1) {
                requestCode = 1004;
            } else {
                requestCode = 1005;
            }
            PictureSelector.create(ApplyPersonalCatHouseActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)// 图片或视频或音频选择数量
                    .minSelectNum(0)// 图片或视频或音频最小选择数量 推荐配置(int type = PictureMimeType.ofImage() ? 0 : 1;)
                    .imageSpanCount(4)// 每行显示个数 int
                    .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                    .previewImage(true)// 是否可预览图片 true or false
                    .isCamera(true)// 是否显示拍照按钮 ture or false
                    .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
                    .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                    .enableCrop(true)// 是否裁剪 true or false
                    .withAspectRatio(240, 151)// int 比例 如16：9 3:2 3:4 1:1 可自定义
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                    .compress(true)// 是否压缩 true or false
                    .minimumCompressSize(0)// 小于多少kb的图片不压缩
                    .showCropFrame(true)// 是否显示裁剪矩形边框 True or False
                    .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                    .synOrAsy(true)//同步true或异步false压缩 默认同步
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                    .isDragFrame(false)// 是否可拖动裁剪框(固定)
                    .forResult(requestCode);
        };
        ivIdCard1.setOnClickListener(listener);
        ivIdCard2.setOnClickListener(listener);
        // If the region list has not loaded yet, a tap only starts the request and returns; the
        // user has to tap again once the list is there. The current areaCode (-1 when unset) is
        // passed to the picker together with the list.
        tvCity.setOnClickListener(v -> {
            clearEditTextFocus();
            if (mProvinceList == null) {
                getProvinceList();
                return;
            }
            AlertUtil.cityPicker3(ApplyPersonalCatHouseActivity.this, mProvinceList, areaCode, item -> {
                // The picker result replaces both the code and the name, so the two fields always
                // come from the same region item.
                areaCode = item.region_code;
                areaName = item.region_name;
                tvCity.setText(areaName);
            });
        });
        // Submit handler, which runs again on every pass. Validation goes in a fixed order (ID
        // front, ID back, name, region, address, contact, phone, description, logo), and the first
        // missing item shows a toast and stops. Text fields are not trimmed, so a value of spaces
        // passes.
        tvOk.setOnClickListener(v -> {
            clearEditTextFocus();
            if (idCardPath1 == null) {
                toast("请选择身份证正面");
                return;
            }
            if (idCardPath2 == null) {
                toast("请选择身份证反面");
                return;
            }
            String name = etName.getText().toString();
            if (name.equals("")) {
                toast("请输入店铺名称");
                return;
            }
            // -1 is the unset value from the field initializer; a server area_code that fails to
            // parse also leaves it at -1, so the user must choose a region.
            if (areaCode == -1) {
                toast("请选择所在地区");
                return;
            }
            String address = etAddress.getText().toString();
            if (address.equals("")) {
                toast("请输入详细地址");
                return;
            }
            String contacts = etContacts.getText().toString();
            if (contacts.equals("")) {
                toast("请输入店铺联系人");
                return;
            }
            String phone = etContactsPhone.getText().toString();
            if (phone.equals("")) {
                toast("请输入店铺联系人电话");
                return;
            }
            String desc = etDesc.getText().toString();
            if (desc.equals("")) {
                toast("请输入店铺简介");
                return;
            }
            if (logoPath == null) {
                toast("请选择店铺头像");
                return;
            }
            // Uploads run one per pass in the order front ID, back ID, logo, cover. Each success
            // stores data.get(0) as the URL and calls performClick so the handler starts over and
            // moves on to the next missing URL. Images loaded from the server already have a URL,
            // so they are skipped.
            if (idCardPath1 != null && idCardUrl1 == null) {
                showProgressDialog("正在上传身份证正面");
                // The button is disabled during an upload so a second tap cannot start a parallel
                // pass; anyhow turns it back on and closes the progress dialog.
                tvOk.setEnabled(false);
                HttpUtil.postImageFile(ApplyPersonalCatHouseActivity.this, idCardPath1, new OnResponseListener<ArrayList<String>>() {
                    @Override
                    public void onSuccess(String msg, ArrayList<String> data) {
                        idCardUrl1 = data.get(0);
                        tvOk.performClick();
                    }

                    @Override
                    public void onFailure(int code, String msg, String showType) {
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
            if (idCardPath2 != null && idCardUrl2 == null) {
                showProgressDialog("正在上传身份证反面");
                tvOk.setEnabled(false);
                HttpUtil.postImageFile(ApplyPersonalCatHouseActivity.this, idCardPath2, new OnResponseListener<ArrayList<String>>() {
                    @Override
                    public void onSuccess(String msg, ArrayList<String> data) {
                        idCardUrl2 = data.get(0);
                        tvOk.performClick();
                    }

                    @Override
                    public void onFailure(int code, String msg, String showType) {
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
            // The logo is required by the validation above, so by this point logoPath is non-null
            // and only its URL can be missing.
            if (logoUrl == null) {
                showProgressDialog("正在上传店铺头像");
                tvOk.setEnabled(false);
                HttpUtil.postImageFile(ApplyPersonalCatHouseActivity.this, logoPath, new OnResponseListener<ArrayList<String>>() {
                    @Override
                    public void onSuccess(String msg, ArrayList<String> data) {
                        logoUrl = data.get(0);
                        tvOk.performClick();
                    }

                    @Override
                    public void onFailure(int code, String msg, String showType) {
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
            // The cover is optional: with no bgPath this step is skipped, and cover_url is left
            // out of the post.
            if (bgPath != null && bgUrl == null) {
                showProgressDialog("正在上传店铺背景");
                tvOk.setEnabled(false);
                HttpUtil.postImageFile(ApplyPersonalCatHouseActivity.this, bgPath, new OnResponseListener<ArrayList<String>>() {
                    @Override
                    public void onSuccess(String msg, ArrayList<String> data) {
                        bgUrl = data.get(0);
                        tvOk.performClick();
                    }

                    @Override
                    public void onFailure(int code, String msg, String showType) {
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
            // Reached only when every required URL is set. Keys follow the server's field names,
            // and area_code is sent as a string.
            Map<String, Object> map = new HashMap<>();
            if (detail != null) {
                map.put("shop_id", detail.getShop_id());
            }
            map.put("name", name);
            map.put("type", 1);
            map.put("contact", contacts);
            map.put("contact_phone", phone);
            map.put("area_code", String.valueOf(areaCode));
            map.put("area_name", areaName);
            map.put("street", address);
            map.put("description", desc);
            map.put("logo", logoUrl);
            if (bgUrl != null) {
                map.put("cover_url", bgUrl);
            }
            // The two ID URLs are joined with a trailing comma; for example "a" and "b" give
            // "a,b,", and split(",") in getCatHouseInfo turns that back into ["a","b"] because
            // trailing empty strings are dropped.
            map.put("legal_imgs", (idCardUrl1 == null ? "" : idCardUrl1) + "," + (idCardUrl2 == null ? "" : idCardUrl2) + ",");
            tvOk.setEnabled(false);
            showProgressDialog("提交中...");
            HttpUtil.postJson("shop", ApplyPersonalCatHouseActivity.this, map, new OnResponseListener<Object>() {
                @Override
                public void onSuccess(String msg, Object data) {
                    // A new application goes on to the payment screen with code 1001; an edit
                    // reports RESULT_OK to the caller. Both paths then call finish().
                    if (!isEdit) {
                        Intent intent = new Intent(ApplyPersonalCatHouseActivity.this, PersonalCatHousePayActivity.class);
                        startActivityForResult(intent, 1001);
                    } else {
                        toast("提交成功");
                        setResult(RESULT_OK);
                    }
                    finish();
                }

                @Override
                public void onFailure(int code, String msg, String showType) {
                    toast(msg);
                }

                @Override
                public void anyhow() {
                    dismissProgressDialog();
                    tvOk.setEnabled(true);
                }
            });
        });
        // The application data and the region list are requested one after the other without
        // waiting; the region list is fetched here so that the first tap on tvCity can usually
        // open the picker.
        getCatHouseInfo();
        getProvinceList();
        // options is read only inside the response callbacks of getCatHouseInfo and
        // getRealNameAuthInfo when they load remote images.
        options = GlideUtil.options();
    }

    /**
     * Fallback prefill used when the shop request fails. It takes the first two comma-separated
     * parts of idcard_url as the ID images. A null or empty value, or fewer than two parts,
     * changes nothing.
     */
    private void getRealNameAuthInfo() {
        HttpUtil.get("user/realname", ApplyPersonalCatHouseActivity.this, new OnResponseListener<RealNameAuthInfo>() {
            @Override
            public void onSuccess(String msg, RealNameAuthInfo data) {
                if (data == null) {
                    return;
                }
                if (data.getIdcard_url() != null && !data.getIdcard_url().equals("")) {
                    String[] split = data.getIdcard_url().split(",");
                    if (split.length < 2)
                        return;
                    idCardPath1 = split[0];
                    // Path and URL are set to the same remote address, so submit will not upload
                    // these images again.
                    idCardUrl1 = idCardPath1;
                    idCardPath2 = split[1];
                    idCardUrl2 = idCardPath2;
                    GlideUtil.show(ApplyPersonalCatHouseActivity.this, idCardPath1, ivIdCard1, options);
                    GlideUtil.show(ApplyPersonalCatHouseActivity.this, idCardPath2, ivIdCard2, options);
                }
            }

            @Override
            public void onFailure(int code, String msg, String showType) {

            }

            @Override
            public void anyhow() {

            }
        });
    }

    /**
     * Fills every field from the saved application. The text fields are set straight from the
     * response, and each image is set only when its value is non-empty, with its path and URL both
     * set to the remote address.
     */
    private void getCatHouseInfo() {
        HttpUtil.get("shop?apply=1", ApplyPersonalCatHouseActivity.this, new OnResponseListener<CatHouseDetail>() {
            @Override
            public void onSuccess(String msg, CatHouseDetail data) {
                detail = data;
                etAddress.setText(data.getStreet());
                etName.setText(data.getName());
                etContacts.setText(data.getContact());
                etContactsPhone.setText(data.getContact_phone());
                if (data.getArea_code() != null && !data.getArea_code().equals("")) {
                    // A non-numeric area_code is ignored and areaCode keeps its current value,
                    // which is -1 on first load.
                    try {
                        areaCode = Integer.parseInt(data.getArea_code());
                    } catch (Exception e) {

                    }
                }
                if (data.getArea_name() != null && !data.getArea_name().equals("")) {
                    areaName = data.getArea_name();
                    tvCity.setText(areaName);
                }
                if (data.getLogo() != null && !data.getLogo().equals("")) {
                    logoPath = data.getLogo();
                    logoUrl = data.getLogo();
                    GlideUtil.show(ApplyPersonalCatHouseActivity.this, data.getLogo(), ivHead, options);
                }
                if (data.getCover_url() != null && !data.getCover_url().equals("")) {
                    bgPath = data.getCover_url();
                    bgUrl = data.getCover_url();
                    GlideUtil.show(ApplyPersonalCatHouseActivity.this, data.getCover_url(), ivShopBg, options);
                }
                // A null legal_imgs throws inside this block and is swallowed, which leaves both
                // ID images unset. The front and back are checked on their own, so a value like
                // ",b," fills only the back.
                try {
                    String[] split = data.getLegal_imgs().split(",");
                    if (split.length > 0 && !split[0].equals("")) {
                        idCardPath1 = split[0];
                        idCardUrl1 = split[0];
                        GlideUtil.show(ApplyPersonalCatHouseActivity.this, split[0], ivIdCard1, options);
                    }
                    if (split.length > 1 && !split[1].equals("")) {
                        idCardPath2 = split[1];
                        idCardUrl2 = split[1];
                        GlideUtil.show(ApplyPersonalCatHouseActivity.this, split[1], ivIdCard2, options);
                    }
                } catch (Exception e) {

                }
                etDesc.setText(data.getDescription());
                // Status 2 shows the remark and a cancel button bound to this application's
                // apply_id. Status 1 shows the "审核中" banner and disables submit. Any other status
                // leaves the banner hidden.
                if (data.getStatus() == 2) {
                    llStatus.setVisibility(View.VISIBLE);
                    tvRemark.setText(data.getRemark());
                    tvCancel.setVisibility(View.VISIBLE);
                    cancelRequest(data.getApply_id());
                } else if (data.getStatus() == 1) {
                    llStatus.setVisibility(View.VISIBLE);
                    tvStatus.setText("“审核中”");
                    llStatus.setBackgroundResource(R.drawable.shape_shenhezhong);
                    tvRemark.setText("审核中请耐心等待~");
                    tvOk.setEnabled(false);
                }
            }

            @Override
            public void onFailure(int code, String msg, String showType) {
                // Any failure loading the shop falls back to the real-name ID images.
                getRealNameAuthInfo();
            }

            @Override
            public void anyhow() {

            }
        });
    }

    /**
     * Keeps repeated taps on tvCity from starting overlapping region requests; it is cleared in
     * anyhow whether the request succeeds or fails.
     */
    private boolean isAreaListRequesting = false;

    @Override
    public void getProvinceList() {
        if (isAreaListRequesting)
            return;
        isAreaListRequesting = true;
        HttpUtil.get("tools/region", ApplyPersonalCatHouseActivity.this, new OnResponseListener<List<CityItem>>() {
            @Override
            public void onSuccess(String msg, List<CityItem> data) {
                mProvinceList = new ArrayList<>();
                if (data != null && data.size() != 0) {
                    mProvinceList.addAll(data);
                }
            }

            @Override
            public void onFailure(int code, String msg, String showType) {

            }

            @Override
            public void anyhow() {
                isAreaListRequesting = false;
            }
        });
    }

    /**
     * Binds the cancel button to a DELETE on "shop" with the given apply_id. On success it shows
     * the server message and closes the screen. The button is disabled while the request runs.
     */
    private void cancelRequest(int applyId) {
        tvCancel.setOnClickListener(v -> {
            clearEditTextFocus();
            tvCancel.setEnabled(false);
            showProgressDialog("请求中...");
            Map<String, Object> map = new HashMap<>();
            map.put("apply_id", applyId);
            HttpUtil.deleteJson("shop", ApplyPersonalCatHouseActivity.this, map, new OnResponseListener<Object>() {
                @Override
                public void onSuccess(String msg, Object data) {
                    toast(msg);
                    finish();
                }

                @Override
                public void onFailure(int code, String msg, String showType) {
                    toast(msg);
                }

                @Override
                public void anyhow() {
                    tvCancel.setEnabled(true);
                    dismissProgressDialog();
                }
            });
        });
    }

    /**
     * Takes focus off every text field and hides the keyboard before a picker or dialog opens or a
     * submit starts.
     */
    private void clearEditTextFocus() {
        etName.clearFocus();
        etDesc.clearFocus();
        etContactsPhone.clearFocus();
        etContacts.clearFocus();
        etAddress.clearFocus();
        Utils.hideKeyBoard(ApplyPersonalCatHouseActivity.this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_personal_cat_house;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The payment screen reported success, so RESULT_OK is passed up to this screen's caller
        // and the screen closes.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // For each picker code, an empty or null selection leaves the current image untouched.
        // Otherwise the compressed path replaces the image, because compress(true) was requested,
        // and the matching URL is cleared so the next submit uploads the new file.
        if (requestCode == 1002) {
            // 图片、视频、音频选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList == null || selectList.size() == 0) {
                return;
            }
            logoPath = selectList.get(0).getCompressPath();
            logoUrl = null;
            GlideUtil.show(ApplyPersonalCatHouseActivity.this, logoPath, ivHead);
            return;
        }
        if (requestCode == 1003) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList == null || selectList.size() == 0) {
                return;
            }
            bgPath = selectList.get(0).getCompressPath();
            bgUrl = null;
            GlideUtil.show(ApplyPersonalCatHouseActivity.this, bgPath, ivShopBg);
            return;
        }
        if (requestCode == 1004) {
            // 图片、视频、音频选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList == null || selectList.size() == 0) {
                return;
            }
            idCardPath1 = selectList.get(0).getCompressPath();
            idCardUrl1 = null;
            GlideUtil.show(ApplyPersonalCatHouseActivity.this, idCardPath1, ivIdCard1);
            return;
        }
        if (requestCode == 1005) {
            // 图片、视频、音频选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList == null || selectList.size() == 0) {
                return;
            }
            idCardPath2 = selectList.get(0).getCompressPath();
            idCardUrl2 = null;
            GlideUtil.show(ApplyPersonalCatHouseActivity.this, idCardPath2, ivIdCard2);
        }
    }
}
