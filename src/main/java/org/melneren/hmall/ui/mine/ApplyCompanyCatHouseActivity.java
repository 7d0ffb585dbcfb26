/*
 * Collects a company's shop-entry application on one screen and posts it to the server, either as
 * a new application or as an edit of a record that already exists. initView wires every input,
 * then requests three things: the saved record, the scale and nature option lists, and the region
 * tree. The first two can arrive in either order, so both of their callbacks try to resolve the
 * saved scale and nature ids against the option lists. Images picked in the gallery come back in
 * onActivityResult as local paths, and each path is paired with a URL field that is cleared
 * whenever a new image is chosen. Submitting validates the form, uploads one pending image per
 * pass and re-clicks itself until every needed URL exists, and only then sends the full form. The
 * ID-card versus authorization toggle decides which legal images are required, shown, uploaded and
 * sent.
 */
package org.melneren.hmall.ui.mine;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.FlexboxLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.beans.CityItem;
import org.melneren.hmall.entity.BusinessLicense;
import org.melneren.hmall.entity.CatHouseDetail;
import org.melneren.hmall.entity.EnterpriseBase;
import org.melneren.hmall.entity.Sales;
import org.melneren.hmall.entity.ServiceCall;
import org.melneren.hmall.ui.WebViewActivity;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.utils.StringUtil;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.GsonUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * Entry-form screen. The fields below hold view references plus the form state that must survive
 * between clicks, uploads and network callbacks.
 */
public class ApplyCompanyCatHouseActivity extends BaseActivity {
    private EditText etCompanyUrl;//企业网址
    private EditText etBusinessScope;//营业范围
    private EditText etBankAccount;//银行账户
    private EditText etBankName;//开户行信息
    private LinearLayout llHonour;//公司荣誉容器
    private EditText etHonour;//公司荣誉
    private TextView tvAddHonour;//添加公司荣誉按钮
    private TextView tvCompanyNature;//企业性质
    private TextView tvCompanyScale;//企业人员规模
    private FlexboxLayout flSales;//各年度销售额容器
    private TextView tvAddSales;//添加销售额按钮
    private EditText etSales;//销售额
    private EditText etSUC;//统一社会信用代码
    private EditText etCompanyName;//公司名称
    private EditText etName;//店铺名称
    private EditText etLabel;//标签内容
    private TextView tvAddLabel;//添加标签按钮
    private FlexboxLayout flLabel;//标签容器
    private EditText etDesc;//店铺简介
    private EditText etContactsPhone;//店铺联系人电话
    private EditText etContacts;//店铺联系人
    private EditText etCorporationPhone;//法人电话
    private EditText etCorporation;//法人姓名
    private EditText etCompanyAddress;//企业详细地址
    private TextView tvCompanyTime;//公司成立时间
    private TextView text10;
    private TextView tvDownload;//样本下载
    private TextView text34;//需上传法人身份证复印件正反面各1张
    private TextView text4;//需上传法人身份证复印件正反面各1张
    private TextView tvYear;//销售额年份
    private TextView tvCity;//公司所在城市
    private RoundedImageView ivHead;//头像
    private ImageView ivIdCard1;//法人身份证复印件正面
    private ImageView ivIdCard2;//法人身份证复印件反面
    private ImageView ivAuthorization;//法人授权证书
    private ImageView ivBusinessLicense;//企业经营执照副本
    private ImageView ivShopBg;//店铺背景图
    TextView tvOk;//提交按钮
    private ImageView ivSfzSqs;//身份证和授权书切换按钮图片
    private LinearLayout llStatus;//店铺入驻申请状态容器
    private TextView tvStatus;//店铺入驻申请状态
    private TextView tvRemark;//店铺入驻申请原因
    TextView tvCancel;//重填申请按钮
    TextView tvContact;//咨询电话
    private TextView tvAgree;//同意协议内容

    /**
     * True means both sides of the ID card are required and sent; false means a single
     * authorization certificate is. It is flipped by ivSfzSqs and by the loaded record, and
     * toggleSfzSqs must run after each change so the visible inputs match the mode.
     */
    private boolean isSfz = true;//当前选择的法人信息是身份证，否则就是授权书
    /**
     * The option picked from enterpriseBase, or resolved from the saved record's id. It stays null
     * until then, and submit refuses a null value. Its name, not its value, is what gets sent.
     */
    private EnterpriseBase.NameValue nature;
    private EnterpriseBase.NameValue scale;

    /**
     * Each image has a path/URL pair. The path is the picked local file, or the remote URL when it
     * comes from the saved record. A non-null URL means the image is already on the server, so
     * submit skips uploading it. Picking a new image resets the URL to null, which forces a fresh
     * upload.
     */
    private String logoPath;//上传的头像文件路径
    String logoUrl;//上传的头像网络地址
    private String bgPath;//上传的背景文件路径
    String bgUrl;//上传的背景网络地址
    private String idCardPath1;//上传的身份证正面文件路径
    String idCardUrl1;//上传的身份证正面图片网络地址
    private String idCardPath2;//上传的身份证反面文件路径
    String idCardUrl2;//上传的身份证反面图片网络地址
    private String authorizationPath;//上传的授权书文件路径
    String authorizationUrl;//上传的授权书网络地址
    /**
     * Set by the license recognition upload or rebuilt from the saved record. Submit requires it
     * and sends only its image URL.
     */
    private BusinessLicense businessLicense;
    private String areaName;
    /**
     * -1 means no region has been chosen yet, and submit blocks on it. Otherwise it holds the
     * region_code of the chosen province or city.
     */
    private Integer areaCode = -1;
    /**
     * Ids taken from the saved record. They are kept so getEnterpriseBase can resolve them into
     * scale and nature if the option lists arrive after the record.
     */
    private String scale_id;
    private String nature_id;
    /**
     * These lists back the chip views. Each chip's delete icon removes its entry from both the
     * list and the container, which keeps them in step. getCatHouseInfo may replace the lists
     * wholesale; the click handlers read the field at click time, so they always see the current
     * list.
     */
    private List<String> labelList = new ArrayList<>();
    private List<Sales> salesList = new ArrayList<>();
    private List<String> honorList = new ArrayList<>();
    /**
     * Non-null once the saved record has loaded. Its shop_id is then added to the submitted map.
     */
    private CatHouseDetail detail;
    private RequestOptions options;
    private LayoutInflater inflater;
    /**
     * Option lists for scale and nature. This stays null until its request succeeds, and while it
     * is null the two pickers re-request it instead of opening.
     */
    private EnterpriseBase enterpriseBase;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_company_cat_house;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        // Must run before anything else, because every following step reads the view fields it
        // assigns.
        assignViews();
        // The isEdit extra picks the title and button text. Only the new-application path reports
        // the event with 1; submission later reports the same event name with 2.
        if (getIntent().getBooleanExtra("isEdit", false)) {
            initTop("编辑店铺");
            tvOk.setText("提交修改");
        }else {
            AnalysisTask.create("店铺申请",1).report();
            initTop("企业入驻");
            tvOk.setText("提交申请");
        }

        inflater = getLayoutInflater();

        // Pans the window so the focused field stays visible above the keyboard, rather than
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The lead-in before the bracket is nine characters long, so the spans from index 9 to the
        // end cover the bracketed agreement title, starting at the opening bracket.
        String protocol = "点击提交即代表同意《黑猫会协议》";
        SpannableString ss = new SpannableString(protocol);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#F25A38"));
        ss.setSpan(colorSpan, 9, protocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the colored title opens the agreement page in WebViewActivity through the "link"
        // extra. updateDrawState drops the underline, so only the color marks the link.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//去掉下划线
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ApplyCompanyCatHouseActivity.this, WebViewActivity.class);
                intent.putExtra("link", "https://api.shop-portal.example/api/web/index/id/14");
                startActivity(intent);
            }
        };
        ss.setSpan(clickableSpan, 9, protocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgree.setMovementMethod(LinkMovementMethod.getInstance());//必须要加这个，不然点击是不生效的
        tvAgree.setText(ss);

        // setFlags replaces all paint flags at once, so anti-aliasing has to be set again next to
        // the underline.
        tvDownload.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // The sample download first asks for the storage permission. Only after it is granted does
        // the image fetch run in the background and get saved by saveBitmap; a denial just shows a
        // toast.
        tvDownload.setOnClickListener(v -> {
            XXPermissions.with(ApplyCompanyCatHouseActivity.this)
                    .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        public void onGranted(List<String> permissions, boolean all) {
                            new ImageDownloadTask().execute("http://files.shop-portal.example/20190412105346.jpg");
                        }

                        public void onDenied(List<String> permissions, boolean never) {
                            toast("需要读写存储的权限");
                        }
                    });
        });

        // Requested early so the scale and nature pickers can normally open on the first tap.
        getEnterpriseBase();

        // Fetches the service number. The colored text and the tap-to-dial handler are installed
        // only on success, so after a failure the contact view keeps whatever it already showed
        // and has no click action.
        HttpUtil.get("system/getsitebykey?key=servicecall", this, new OnResponseListener<ServiceCall>() {
            @Override
            public void onSuccess(String msg, ServiceCall call) {
                tvContact.setText(Html.fromHtml("更多问题请咨询： <font color='#F25A38'>" + call.getContent() + "</font>"));
                // Dialing waits for the CALL_PHONE grant, and the number passed to Utils.callPhone
                // is the same content shown in the text.
                tvContact.setOnClickListener(v -> XXPermissions.with(ApplyCompanyCatHouseActivity.this)
                        .permission(Manifest.permission.CALL_PHONE)
                        .request(new OnPermissionCallback() {
                            public void onGranted(List<String> permissions, boolean all) {
                                Utils.callPhone(ApplyCompanyCatHouseActivity.this, call.getContent());
                            }

                            public void onDenied(List<String> permissions, boolean never) {
                                toast("没有权限无法拨打电话呦");
                            }
                        }));
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String msg, String errorResult) {

            }
        });

        //添加营业执照
        ivBusinessLicense.setOnClickListener(v -> {
            // Each picker first clears focus and hides the keyboard, so the soft input does not
            // cover the gallery or leave a field half-edited.
            clearEditTextFocus();
            // Request code 1001 opens a single-image gallery with camera and compression but no
            // crop. Its result goes to the license upload branch of onActivityResult.
            PictureSelector.create(ApplyCompanyCatHouseActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .minSelectNum(0)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.SINGLE)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .sizeMultiplier(0.5f)
                    .compress(true)
                    .minimumCompressSize(0)
                    .previewEggs(true)
                    .synOrAsy(true)
                    .scaleEnabled(true)
                    .isDragFrame(false)
                    .forResult(1001);
        });

        //设置logo图片
        ivHead.setOnClickListener(v -> {
            clearEditTextFocus();
            // Request code 1002 is for the logo, with a 1:1 crop frame that the user may still
            // reshape freely.
            PictureSelector.create(ApplyCompanyCatHouseActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .minSelectNum(0)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.SINGLE)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .sizeMultiplier(0.5f)
                    .enableCrop(true)
                    .withAspectRatio(1, 1)
                    .freeStyleCropEnabled(true)
                    .compress(true)
                    .minimumCompressSize(0)
                    .showCropFrame(true)
                    .previewEggs(true)
                    .synOrAsy(true)
                    .scaleEnabled(true)
                    .isDragFrame(false)
                    .forResult(1002);
        });

        //设置背景图片
        ivShopBg.setOnClickListener(v -> {
            clearEditTextFocus();
            // Request code 1003 is for the shop background, with a 345:142 crop frame.
            PictureSelector.create(ApplyCompanyCatHouseActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .minSelectNum(0)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.SINGLE)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .sizeMultiplier(0.5f)
                    .enableCrop(true)
                    .withAspectRatio(345, 142)
                    .freeStyleCropEnabled(true)
                    .compress(true)
                    .minimumCompressSize(0)
                    .showCropFrame(true)
                    .previewEggs(true)
                    .synOrAsy(true)
                    .scaleEnabled(true)
                    .isDragFrame(false)
                    .forResult(1003);
        });

        //添加标签
        tvAddLabel.setOnClickListener(v -> {
            // Checks run in this order: empty, exact duplicate, then the cap of 10. For example,
            // with 10 labels present, typing one that already exists reports a duplicate rather
            // than the cap, because contains is tested first.
            String labelContent = etLabel.getText().toString();
            if (labelContent.equals("")) {
                AlertUtil.singleToast("请输入标签内容");
            } else if (labelList.contains(labelContent)) {
                AlertUtil.singleToast("该标签已存在");
            } else if (labelList.size() >= 10) {
                AlertUtil.singleToast("最多10个标签");
            } else {
                // The chip is inflated against flLabel so it gets that container's layout params,
                // but is not attached until after the label is added to the list. Labels are
                // unique, so removing by value on delete removes exactly this chip's entry.
                View rootView = inflater.inflate(R.layout.item_shop_label, flLabel, false);
                TextView tvContent = rootView.findViewById(R.id.textView);
                tvContent.setText(labelContent);
                ImageView iv = rootView.findViewById(R.id.ivDelete);
                iv.setOnClickListener(v1 -> {
                    labelList.remove(labelContent);
                    flLabel.removeView(rootView);
                });
                labelList.add(labelContent);
                flLabel.addView(rootView);
                etLabel.setText("");
            }
        });

        // The default sales year is the previous calendar year.
        Calendar ca = Calendar.getInstance();
        int nowYear = ca.get(Calendar.YEAR) - 1;
        tvYear.setText(nowYear + "年");
        tvYear.setOnClickListener(v -> {
            // Builds 11 entries, where index i shows nowYear - 10 + i. If the clock year is Y, the
            // list runs from Y-11 at index 0 to Y-1 at index 10, and the default is preselected.
            String[] sItems = new String[11];
            for (int i = 0; i <= 10; i++) {
                sItems[i] = (nowYear - 10 + i) + "年";
            }
            LogUtil.dJson(sItems);

            // A mutable holder that the lambdas can update. It starts at 10, so confirming without
            // touching the list keeps the default year. Confirm sits on the negative button and
            // cancel on the neutral one.
            AtomicInteger index = new AtomicInteger(10);
            AlertDialog.Builder builder = new AlertDialog.Builder(ApplyCompanyCatHouseActivity.this);
            builder.setTitle("请选择年份")
                    .setSingleChoiceItems(sItems, 10, (dialog, which) -> index.set(which))
                    .setCancelable(true)
                    .setNegativeButton("确定", (dialog, which) -> tvYear.setText(sItems[index.get()]))
                    .setNeutralButton("取消", (dialog, which) -> {

                    }).create().show();
        });

        //添加销售额
        tvAddSales.setOnClickListener(v -> {
            // Money is kept as the typed string, and the chip shows year, amount and the 万元 unit.
            String money = etSales.getText().toString();
            if (money.equals("")) {
                toast("请输入销售额");
            } else {
                // Strips the 年 suffix from the shown year to get the bare year stored in Sales.
                String year = tvYear.getText().toString().replace("年", "");
                // The duplicate test builds a Sales from the year alone, so whether it finds a
                // match depends on how Sales defines equality.
                if (salesList.contains(new Sales(year)))
                    toast("该年份销售额已存在");
                else {
                    Sales sales = new Sales();
                    sales.setYear(year);
                    sales.setMoney(money);
                    View rootView = inflater.inflate(R.layout.item_shop_sales, flSales, false);
                    TextView tvContent = rootView.findViewById(R.id.textView);
                    tvContent.setText(year + "年" + money + "万元");
                    ImageView iv = rootView.findViewById(R.id.ivDelete);
                    iv.setOnClickListener(v1 -> {
                        salesList.remove(sales);
                        flSales.removeView(rootView);
                    });
                    salesList.add(sales);
                    flSales.addView(rootView);
                    etSales.setText("");
                }
            }
        });

        //企业人员规模
        tvCompanyScale.setOnClickListener(v -> {
            // If the option lists have not loaded yet, the tap only retries the request, and the
            // user has to tap again once it succeeds.
            if (enterpriseBase == null) {
                getEnterpriseBase();
                return;
            }
            // The dialog lists the option values. The picked index maps straight back into the
            // same list, and that entry becomes scale. Picking dismisses the dialog immediately,
            // and the preselection is always index 0.
            String[] sItems = new String[enterpriseBase.getEnterprise_scale().size()];
            for (int i = 0; i < enterpriseBase.getEnterprise_scale().size(); i++) {
                sItems[i] = enterpriseBase.getEnterprise_scale().get(i).getValue();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(ApplyCompanyCatHouseActivity.this);
            builder.setTitle("请选择企业人员规模")
                    .setSingleChoiceItems(sItems, 0, (dialog, which) -> {
                        tvCompanyScale.setText(sItems[which]);
                        scale = enterpriseBase.getEnterprise_scale().get(which);
                        dialog.dismiss();
                    }).create().show();
        });

        //企业性质
        tvCompanyNature.setOnClickListener(v -> {
            if (enterpriseBase == null) {
                getEnterpriseBase();
                return;
            }
            // Works the same way as the scale picker, over the nature list.
            String[] sItems = new String[enterpriseBase.getEnterprise_nature().size()];
            for (int i = 0; i < enterpriseBase.getEnterprise_nature().size(); i++) {
                sItems[i] = enterpriseBase.getEnterprise_nature().get(i).getValue();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(ApplyCompanyCatHouseActivity.this);
            builder.setTitle("请选择企业性质")
                    .setSingleChoiceItems(sItems, 0, (dialog, which) -> {
                        tvCompanyNature.setText(sItems[which]);
                        nature = enterpriseBase.getEnterprise_nature().get(which);
                        dialog.dismiss();
                    }).create().show();
        });

        //添加公司荣誉
        tvAddHonour.setOnClickListener(v -> {
            // Honours are checked only for empty and duplicate input; there is no count cap.
            String honour = etHonour.getText().toString();
            if (honour.equals("")) {
                toast("请输入公司荣誉");
            } else {
                if (honorList.contains(honour)) {
                    toast("该荣誉已存在");
                } else {
                    View rootView = inflater.inflate(R.layout.item_shop_honour, llHonour, false);
                    TextView tvContent = rootView.findViewById(R.id.textView);
                    // The row text is capped at the screen width minus 64dp, so long honours wrap
                    // inside the row instead of pushing the delete icon off screen.
                    tvContent.setMaxWidth(Utils.getScreenWidth(this) - Utils.dp2px(this, 64));
                    tvContent.setText(honour);
                    ImageView iv = rootView.findViewById(R.id.ivDelete);
                    iv.setOnClickListener(v1 -> {
                        honorList.remove(honour);
                        llHonour.removeView(rootView);
                    });
                    honorList.add(honour);
                    llHonour.addView(rootView);
                    etHonour.setText("");
                }
            }
        });

        //切换身份证和授权书
        ivSfzSqs.setOnClickListener(v -> {
            // Flips the mode and its icon, then syncs visibility. Images already chosen for the
            // other mode are kept, so switching back does not lose them.
            if (isSfz) {
                isSfz = false;
                ivSfzSqs.setImageResource(R.mipmap.shouquanshu3);
            } else {
                isSfz = true;
                ivSfzSqs.setImageResource(R.mipmap.shenfenzheng3);
            }
            toggleSfzSqs();
        });

        //添加法人身份证
        View.OnClickListener sfzClick = v -> {
            if (isSfz) {
                clearEditTextFocus();
                PictureSelector.create(ApplyCompanyCatHouseActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .minSelectNum(0)
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.SINGLE)
                        .previewImage(true)
                        .isCamera(true)
                        .isZoomAnim(true)
                        .sizeMultiplier(0.5f)
                        .enableCrop(true)
                        .withAspectRatio(240, 151)
                        .freeStyleCropEnabled(true)
                        .compress(true)
                        .minimumCompressSize(0)
                        .showCropFrame(true)
                        .previewEggs(true)
                        .synOrAsy(true)
                        .scaleEnabled(true)
                        .isDragFrame(false)
                        .forResult(v == ivIdCard1 ? 1004 : 1005);
            }
        };
        ivIdCard1.setOnClickListener(sfzClick);
        ivIdCard2.setOnClickListener(sfzClick);

        //添加法人授权
        ivAuthorization.setOnClickListener(v -> {
            // Acts only in authorization mode. It uses request code 1006, with no crop.
            if (!isSfz) {
                clearEditTextFocus();
                PictureSelector.create(ApplyCompanyCatHouseActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .minSelectNum(0)
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.SINGLE)
                        .previewImage(true)
                        .isCamera(true)
                        .isZoomAnim(true)
                        .sizeMultiplier(0.5f)
                        .compress(true)
                        .minimumCompressSize(0)
                        .previewEggs(true)
                        .synOrAsy(true)
                        .scaleEnabled(true)
                        .isDragFrame(false)
                        .forResult(1006);
            }
        });

        //选择城市
        tvCity.setOnClickListener(v -> {
            // If the region tree has not loaded, the tap only starts loading it; the picker opens
            // on a later tap.
            clearEditTextFocus();
            if (mProvinceList == null) {
                this.getProvinceList();
            } else {
                AlertUtil.cityPicker3(ApplyCompanyCatHouseActivity.this,
                        mProvinceList, areaCode, city -> {
                            LogUtil.d("选择的city: " + GsonUtil.toString(city));
                            //说明不选第三级界面
                            for (int i = 0; i < mProvinceList.size(); i++) {
                                CityItem provinceCity = mProvinceList.get(i);
                                if (provinceCity.region_code == city.region_code) {
                                    areaCode = city.region_code;
                                    areaName = city.region_name;
                                    tvCity.setText(areaName);
                                    LogUtil.d("显示city: " + areaName + "," + areaCode);
                                    return;
                                } else if (provinceCity.child != null) {
                                    for (int j = 0; j < provinceCity.child.size(); j++) {
                                        CityItem item = provinceCity.child.get(j);
                                        if (item.region_code == city.region_code) {
                                            areaCode = city.region_code;
                                            areaName = provinceCity.region_name + " " + item.region_name;
                                            tvCity.setText(provinceCity.region_name + " " + item.region_name);
                                            LogUtil.d("显示city: " + areaName + "," + areaCode);
                                            return;
                                        }
                                    }
                                }
                            }
                        });
            }
        });

        //成立日期
        tvCompanyTime.setOnClickListener(v -> {
            clearEditTextFocus();
            // The date dialog always opens on today, not on the date already shown.
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(
                    ApplyCompanyCatHouseActivity.this,
                    (view, year, month, dayOfMonth) -> {
                        // The picker's month is zero-based, like Calendar, so it is passed through
                        // unchanged.
                        Calendar cal = Calendar.getInstance();
                        cal.set(year, month, dayOfMonth);
                        // Produces a zero-padded Chinese-style date. If formatting throws, the
                        // empty fallback text then fails the required-date check on submit.
                        SimpleDateFormat format =
                                new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE);
                        String curDate = "";
                        try {
                            curDate = format.format(cal.getTime());
                        } catch (Exception e) {
                            LogUtil.d(e.getMessage());
                        }
                        tvCompanyTime.setText(curDate);
                    },
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        });

        //提交
        tvOk.setOnClickListener(v -> {
            // Validation runs in a fixed order. The first failure shows a message and returns, so
            // only one problem is reported per tap.
            clearEditTextFocus();

            // businessLicense is set only by the recognition upload or by a loaded record, so
            // picking a license image that fails to upload still blocks here.
            if (businessLicense == null) {
                toast("请上传企业营业执照");
                return;
            }

            // Only the legal images of the current mode are required.
            if (isSfz) {
                if (idCardPath1 == null) {
                    toast("请选择法人身份证正面");
                    return;
                }
                if (idCardPath2 == null) {
                    toast("请选择法人身份证反面");
                    return;
                }
            } else {
                if (authorizationPath == null) {
                    toast("请选择授权证书");
                    return;
                }
            }

            String companyName = etCompanyName.getText().toString();
            if (companyName.equals("")) {
                toast("请输入企业名称");
                return;
            }

            String companyCode = etSUC.getText().toString();
            if (companyCode.equals("")) {
                toast("请输入社会统一编码");
                return;
            }

            String legal = etCorporation.getText().toString();
            if (legal.equals("")) {
                toast("请输入法人姓名");
                return;
            }

            String legalPhone = etCorporationPhone.getText().toString();
            if (legalPhone.equals("")) {
                toast("请输入法人联系方式");
                return;
            }

            String establishDate = tvCompanyTime.getText().toString();
            if (establishDate.equals("")) {
                toast("请选择成立时间");
                return;
            }

            if (areaCode == -1) {
                toast("请选择办公地址所在省市");
                return;
            }

            String street = etCompanyAddress.getText().toString();
            if (street.equals("")) {
                toast("请输入详细地址");
                return;
            }

            // Business scope and website are optional and are sent as typed, which may be empty.
            String shopBusiness = etBusinessScope.getText().toString();
            String webAddress = etCompanyUrl.getText().toString();

            String name = etName.getText().toString();
            if (name.equals("")) {
                toast("请输入店铺名称");
                return;
            }

            // At least one label is required.
            if (labelList.size() == 0) {
                AlertUtil.singleToast("请添加企业标签");
                return;
            }

            if (scale == null) {
                AlertUtil.singleToast("请选择企业人员规模");
                return;
            }

            if (nature == null) {
                AlertUtil.singleToast("请选择企业性质");
                return;
            }

            // Bank name and account are optional.
            String bankName = etBankName.getText().toString();
            String bankNumber = etBankAccount.getText().toString();
            String contact = etContacts.getText().toString();
            if (contact.equals("")) {
                toast("请输入店铺联系人");
                return;
            }

            String contactPhone = etContactsPhone.getText().toString();
            if (contactPhone.equals("")) {
                toast("请输入店铺联系人电话");
                return;
            }

            String des = etDesc.getText().toString();
            if (des.equals("")) {
                toast("请输入店铺简介");
                return;
            }

            // The logo is required, while the background is optional and handled further down.
            if (logoPath == null) {
                toast("请选择店铺头像");
                return;
            }

            // Starts the upload chain. Each pass uploads at most one image, in the order front,
            // back, authorization, logo, background. A success stores the URL and performClick
            // re-runs this whole handler, which validates again and moves on to the next pending
            // image. A new ID-card application with a background therefore takes five passes:
            // front, back, logo, background, then the post. Images of the inactive mode are never
            // uploaded.
            if (idCardPath1 != null && isSfz && idCardUrl1 == null) {
                showProgressDialog("正在上传法人身份证正面");
                tvOk.setEnabled(false);
                HttpUtil.postImageFile(this, idCardPath1, new OnResponseListener<ArrayList<String>>() {
                    @Override
                    public void onSuccess(String msg, ArrayList<String> obj) {
                        // Only the first returned URL is kept.
                        idCardUrl1 = obj.get(0);
                        tvOk.performClick();
                    }

                    @Override
                    public void anyhow() {
                        // Re-enables submit and closes the progress dialog for this upload step.
                        tvOk.setEnabled(true);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int code, String msg, String errorResult) {
                        // After a failure the URL stays null, so the next tap retries this same
                        // image first.
                        toast(msg);
                    }
                }, true);
                return;
            }

            if (idCardPath2 != null && isSfz && idCardUrl2 == null) {
                showProgressDialog("正在上传法人身份证反面");
                tvOk.setEnabled(false);
                HttpUtil.postImageFile(this, idCardPath2, new OnResponseListener<ArrayList<String>>() {
                    @Override
                    public void onSuccess(String msg, ArrayList<String> obj) {
                        idCardUrl2 = obj.get(0);
                        tvOk.performClick();
                    }

                    @Override
                    public void anyhow() {
                        tvOk.setEnabled(true);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int code, String msg, String errorResult) {
                        toast(msg);
                    }
                }, true);
                return;
            }

            if (authorizationPath != null && !isSfz && authorizationUrl == null) {
                showProgressDialog("正在上传法人授权证书");
                tvOk.setEnabled(false);
                HttpUtil.postImageFile(this, authorizationPath, new OnResponseListener<ArrayList<String>>() {
                    @Override
                    public void onSuccess(String msg, ArrayList<String> obj) {
                        authorizationUrl = obj.get(0);
                        tvOk.performClick();
                    }

                    @Override
                    public void anyhow() {
                        tvOk.setEnabled(true);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int code, String msg, String errorResult) {
                        toast(msg);
                    }
                }, true);
                return;
            }

            // Only the URL needs checking, because logoPath was already required above.
            if (logoUrl == null) {
                showProgressDialog("正在上传店铺头像");
                tvOk.setEnabled(false);
                HttpUtil.postImageFile(this, logoPath, new OnResponseListener<ArrayList<String>>() {
                    @Override
                    public void onSuccess(String msg, ArrayList<String> obj) {
                        logoUrl = obj.get(0);
                        tvOk.performClick();
                    }

                    @Override
                    public void anyhow() {
                        tvOk.setEnabled(true);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int code, String msg, String errorResult) {
                        toast(msg);
                    }
                }, true);
                return;
            }

            // Uploads the background only if one was picked and not yet uploaded.
            if (bgPath != null && bgUrl == null) {
                showProgressDialog("正在上传店铺背景");
                tvOk.setEnabled(false);
                HttpUtil.postImageFile(this, bgPath, new OnResponseListener<ArrayList<String>>() {
                    @Override
                    public void onSuccess(String msg, ArrayList<String> obj) {
                        bgUrl = obj.get(0);
                        tvOk.performClick();
                    }

                    @Override
                    public void anyhow() {
                        tvOk.setEnabled(true);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int code, String msg, String errorResult) {
                        toast(msg);
                    }
                }, true);
                return;
            }

            // The body carries the uploaded URLs, never the local paths.
            Map<String, Object> map = new HashMap<>();
            // Added only once the saved record has loaded.
            if (detail != null)
                map.put("shop_id", detail.getShop_id());
            map.put("name", name);
            map.put("type", 2);
            map.put("legal", legal);
            map.put("legal_phone", legalPhone);
            map.put("contact", contact);
            map.put("contact_phone", contactPhone);
            // The area code is sent as a string.
            map.put("area_code", String.valueOf(areaCode));
            map.put("area_name", areaName);
            map.put("street", street);
            map.put("description", des);
            map.put("business_license", businessLicense.getImg_url());
            map.put("establish_date", establishDate);
            map.put("company_name", companyName);
            map.put("company_code", companyCode);
            map.put("shop_business", shopBusiness);
            map.put("from", 1);
            map.put("bank_name", bankName);
            map.put("bank_number", bankNumber);
            map.put("web_address", webAddress);
            // Sales and honours go as lists. Labels go as one joined string, and loading splits
            // the stored tips on commas.
            map.put("sales", salesList);
            map.put("honors", honorList);
            map.put("tips", StringUtil.join(labelList));
            map.put("logo", logoUrl);
            map.put("device", 1);
            // The option's name is sent as the id, the same field that getCatHouseInfo and
            // getEnterpriseBase compare against the saved ids.
            map.put("scale_id", scale.getName());
            map.put("nature_id", nature.getName());
            if (bgUrl != null)
                map.put("cover_url", bgUrl);

            // ID-card mode sends "front,back", while authorization mode sends the single URL.
            // Loading reads one part as authorization and two as ID cards, matching these shapes.
            String legalImgs = isSfz ? idCardUrl1 + "," + idCardUrl2 : authorizationUrl;
            map.put("legal_imgs", legalImgs);

            AnalysisTask.create("店铺申请",2).addEventName("提交申请").report();
            // Submit stays disabled while the post runs. Success toasts, sets RESULT_OK and
            // finishes, so the caller can tell it went through.
            tvOk.setEnabled(false);
            showProgressDialog("提交中...");
            HttpUtil.postJson("shop", this, map, new OnResponseListener<Object>() {
                @Override
                public void onSuccess(String msg, Object obj) {
                    toast(msg);
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void anyhow() {
                    dismissProgressDialog();
                    tvOk.setEnabled(true);
                }

                @Override
                public void onFailure(int code, String msg, String errorResult) {
                    toast(msg);
                }
            });
        });

        // Loads the saved record and the region tree. The Glide options used by the record's image
        // views are assigned last.
        getCatHouseInfo();
        this.getProvinceList();
        options = GlideUtil.options();
    }

    /**
     * Fetches the applicant's existing application and fills the form from it. Uploaded images
     * come back as remote URLs, stored as both path and URL so nothing is re-uploaded.
     */
    private void getCatHouseInfo() {
        HttpUtil.get("shop?apply=1", this, new OnResponseListener<CatHouseDetail>() {
            @Override
            public void onSuccess(String msg, CatHouseDetail obj) {
                detail = obj;
                // An auth value of 3 disables submit for the whole screen.
                if (detail.getAuth() == 3) tvOk.setEnabled(false);

                // Rebuilds the license object from the record's fields, so the submit check passes
                // without a new recognition upload.
                businessLicense = new BusinessLicense();
                businessLicense.setImg_url(obj.getBusiness_license());
                businessLicense.setName(obj.getCompany_name());
                businessLicense.setReg_num(obj.getCompany_code());
                businessLicense.setBusiness(obj.getShop_business());

                etCompanyName.setText(obj.getCompany_name());//企业名称
                etSUC.setText(obj.getCompany_code());//编号
                etBusinessScope.setText(obj.getShop_business());//经营范围
                etCompanyUrl.setText(obj.getWeb_address());//网址

                // Tips are split on commas into a fresh ArrayList. The Arrays.asList view is
                // fixed-size and would reject the remove made by a chip's delete icon.
                if (obj.getTips() != null && !obj.getTips().equals("")) {
                    String[] split = obj.getTips().split(",");
                    labelList = new ArrayList<>(Arrays.asList(split));
                    for (String s : labelList) {
                        View rootView = inflater.inflate(R.layout.item_shop_label, flLabel, false);
                        TextView tvContent = rootView.findViewById(R.id.textView);
                        tvContent.setText(s);
                        ImageView iv = rootView.findViewById(R.id.ivDelete);
                        iv.setOnClickListener(v1 -> {
                            labelList.remove(s);
                            flLabel.removeView(rootView);
                        });
                        flLabel.addView(rootView);
                    }
                }
                //各年度的销售额
                if (obj.getSales() != null && obj.getSales().size() > 0) {
                    // Adopts the server's sales list directly, so chip deletes and new additions
                    // modify that list.
                    salesList = obj.getSales();
                    for (Sales sales : salesList) {
                        View rootView = inflater.inflate(R.layout.item_shop_sales, flSales, false);
                        TextView tvContent = rootView.findViewById(R.id.textView);
                        tvContent.setText(sales.getYear() + "年" + sales.getMoney() + "万元");
                        ImageView iv = rootView.findViewById(R.id.ivDelete);
                        iv.setOnClickListener(v1 -> {
                            salesList.remove(sales);
                            flSales.removeView(rootView);
                        });
                        flSales.addView(rootView);
                    }
                }

                // Resolves the saved scale id if the option lists have already arrived. Otherwise
                // getEnterpriseBase does it when they come.
                scale_id = obj.getScale_id();//设置企业人员规模
                if (scale_id != null && enterpriseBase != null)
                    for (EnterpriseBase.NameValue item : enterpriseBase.getEnterprise_scale()) {
                        if (item.getName().equals(scale_id)) {
                            scale = item;
                            tvCompanyScale.setText(item.getValue());
                            break;
                        }
                    }
                nature_id = obj.getNature_id();//设置企业性质
                if (nature_id != null && enterpriseBase != null)
                    for (EnterpriseBase.NameValue item : enterpriseBase.getEnterprise_nature()) {
                        if (item.getName().equals(nature_id)) {
                            nature = item;
                            tvCompanyNature.setText(item.getValue());
                            break;
                        }
                    }

                etBankName.setText(obj.getBank_name());
                etBankAccount.setText(obj.getBank_number());
                //公司荣誉
                if (obj.getHonors() != null && obj.getHonors().size() > 0) {
                    honorList = obj.getHonors();
                    for (String honor : honorList) {
                        View rootView = inflater.inflate(R.layout.item_shop_honour, llHonour, false);
                        TextView tvContent = rootView.findViewById(R.id.textView);
                        tvContent.setMaxWidth(Utils.getScreenWidth(ApplyCompanyCatHouseActivity.this)
                                - Utils.dp2px(ApplyCompanyCatHouseActivity.this, 64));
                        tvContent.setText(honor);
                        ImageView iv = rootView.findViewById(R.id.ivDelete);
                        iv.setOnClickListener(v1 -> {
                            honorList.remove(honor);
                            llHonour.removeView(rootView);
                        });
                        llHonour.addView(rootView);
                    }
                }

                etCompanyAddress.setText(obj.getStreet());//企业地址
                tvCompanyTime.setText(obj.getEstablish_date());//成立时间
                etName.setText(obj.getName());//店铺名称
                etCorporation.setText(obj.getLegal());//法人姓名
                etCorporationPhone.setText(obj.getLegal_phone());//法人电话

                etContacts.setText(obj.getContact());//店铺联系人姓名
                etContactsPhone.setText(obj.getContact_phone());//店铺联系人电话
                //判断是否已有城市数据
                if (obj.getArea_code() != null && !obj.getArea_code().equals(""))
                    try {
                        areaCode = Integer.parseInt(obj.getArea_code());
                    } catch (Exception ignored) {
                    }
                if (obj.getArea_name() != null && !obj.getArea_name().equals("")) {
                    areaName = obj.getArea_name();
                    tvCity.setText(areaName);
                }

                // Shows the license image using the options assigned at the end of initView.
                GlideUtil.show(ApplyCompanyCatHouseActivity.this, obj.getBusiness_license(), ivBusinessLicense, options);

                // Setting both the path and the URL to the remote logo passes the logo check and
                // skips the upload, unless the user picks a new logo.
                if (obj.getLogo() != null && !obj.getLogo().equals("")) {
                    logoPath = obj.getLogo();
                    logoUrl = obj.getLogo();
                    GlideUtil.show(ApplyCompanyCatHouseActivity.this, obj.getLogo(), ivHead, options);
                }

                // Handles the background the same way as the logo, and only when the record has
                // one.
                if (obj.getCover_url() != null && !obj.getCover_url().equals("")) {
                    bgPath = obj.getCover_url();
                    bgUrl = obj.getCover_url();
                    GlideUtil.show(ApplyCompanyCatHouseActivity.this, obj.getCover_url(), ivShopBg, options);
                }

                // Reads the legal images by part count. One part means authorization mode, two
                // parts means ID-card mode. Any other count fills both ID sides and the
                // authorization from the first three parts and chooses authorization mode. Any
                // exception, such as a null field, lands in the catch, which only syncs visibility
                // with the current mode.
                try {
                    //上传的法人信息证件
                    String[] legalImgs = obj.getLegal_imgs().split(",");
                    if (legalImgs.length == 1) {
                        //授权
                        authorizationPath = legalImgs[0];
                        authorizationUrl = legalImgs[0];
                        GlideUtil.show(ApplyCompanyCatHouseActivity.this, legalImgs[0], ivAuthorization, options);
                        isSfz = false;
                        ivSfzSqs.setImageResource(R.mipmap.shouquanshu3);
                        toggleSfzSqs();
                    } else if (legalImgs.length > 1) {
                        //身份证
                        idCardPath1 = legalImgs[0];
                        idCardUrl1 = legalImgs[0];
                        GlideUtil.show(ApplyCompanyCatHouseActivity.this, legalImgs[0], ivIdCard1, options);

                        idCardPath2 = legalImgs[1];
                        idCardUrl2 = legalImgs[1];
                        GlideUtil.show(ApplyCompanyCatHouseActivity.this, legalImgs[1], ivIdCard2, options);
                        isSfz = true;
                        ivSfzSqs.setImageResource(R.mipmap.shenfenzheng3);
                        toggleSfzSqs();
                    } else {
                        idCardPath1 = legalImgs[0];
                        idCardUrl1 = legalImgs[0];
                        GlideUtil.show(ApplyCompanyCatHouseActivity.this, legalImgs[0], ivIdCard1, options);

                        idCardPath2 = legalImgs[1];
                        idCardUrl2 = legalImgs[1];
                        GlideUtil.show(ApplyCompanyCatHouseActivity.this, legalImgs[1], ivIdCard2, options);
                        isSfz = false;
                        ivSfzSqs.setImageResource(R.mipmap.shouquanshu3);
                        authorizationPath = legalImgs[2];
                        authorizationUrl = legalImgs[2];
                        GlideUtil.show(ApplyCompanyCatHouseActivity.this, legalImgs[2], ivAuthorization, options);
                        toggleSfzSqs();
                    }
                } catch (Exception e) {
                    toggleSfzSqs();
                }

                etDesc.setText(obj.getDescription());

                // Status 2 shows the status box with the server remark and, unless auth is 3,
                // shows the cancel button bound to this apply id. Status 1 shows the under-review
                // text and background and disables submit. Other statuses leave the box untouched.
                if (obj.getStatus() == 2) {
                    llStatus.setVisibility(View.VISIBLE);
                    tvRemark.setText(obj.getRemark());

                    if (obj.getAuth() != 3) {
                        tvCancel.setVisibility(View.VISIBLE);
                        //取消申请
                        cancelRequest(obj.getApply_id());
                    }
                } else if (obj.getStatus() == 1) {
                    llStatus.setVisibility(View.VISIBLE);
                    tvStatus.setText("“审核中”");
                    llStatus.setBackgroundResource(R.drawable.shape_shenhezhong);
                    tvRemark.setText("审核中请耐心等待~");
                    tvOk.setEnabled(false);
                }
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String msg, String errorResult) {

            }
        });
    }

    /**
     * Loads the scale and nature option lists from an absolute URL built on
     * MyApplication.BASE_URL. On success it resolves any saved ids, which covers the case where
     * the record arrived first. Failure leaves enterpriseBase null, so the pickers retry on tap.
     */
    private void getEnterpriseBase() {
        HttpUtil.get(MyApplication.BASE_URL + "enterprise/enterprise/base", this, new OnResponseListener<EnterpriseBase>() {
            @Override
            public void onSuccess(String msg, EnterpriseBase obj) {
                enterpriseBase = obj;
                if (scale_id != null && enterpriseBase != null)
                    for (EnterpriseBase.NameValue item : enterpriseBase.getEnterprise_scale()) {
                        if (item.getName().equals(scale_id)) {
                            scale = item;
                            tvCompanyScale.setText(item.getValue());
                            break;
                        }
                    }
                if (nature_id != null && enterpriseBase != null)
                    for (EnterpriseBase.NameValue item : enterpriseBase.getEnterprise_nature()) {
                        if (item.getName().equals(nature_id)) {
                            nature = item;
                            tvCompanyNature.setText(item.getValue());
                            break;
                        }
                    }
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String msg, String errorResult) {

            }
        });
    }

    /**
     * Clears focus from seven main text fields and then hides the keyboard. The label, sales,
     * honour, bank, website and scope fields are not unfocused, but the keyboard is hidden either
     * way.
     */
    private void clearEditTextFocus() {
        etName.clearFocus();
        etDesc.clearFocus();
        etContactsPhone.clearFocus();
        etContacts.clearFocus();
        etCorporationPhone.clearFocus();
        etCorporation.clearFocus();
        etCompanyAddress.clearFocus();
        Utils.hideKeyBoard(ApplyCompanyCatHouseActivity.this);
    }

    /**
     * Only installs the cancel button's listener. The tap sends a DELETE to "shop" with apply_id;
     * success toasts and finishes without setting a result. The button is disabled while the
     * request runs and re-enabled afterwards.
     */
    private void cancelRequest(int applyId) {
        tvCancel.setOnClickListener(v -> {
            clearEditTextFocus();
            tvCancel.setEnabled(false);
            showProgressDialog("请求中...");
            Map<String, Object> map = new HashMap<>();
            map.put("apply_id", applyId);
            HttpUtil.deleteJson("shop", this, map, new OnResponseListener<Object>() {
                @Override
                public void onSuccess(String msg, Object obj) {
                    toast(msg);
                    finish();
                }

                @Override
                public void anyhow() {
                    tvCancel.setEnabled(true);
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(int code, String msg, String errorResult) {
                    toast(msg);
                }
            });
        });
    }

    /**
     * Guards against stacking region requests from repeated city taps. It is cleared in anyhow.
     */
    private boolean isAreaListRequesting = false;

    @Override
    public void getProvinceList() {
        // Overrides the base method and fills mProvinceList, which this screen inherits.
        if (isAreaListRequesting) return;
        isAreaListRequesting = true;
        HttpUtil.get("tools/region", this, new OnResponseListener<List<CityItem>>() {
            @Override
            public void onSuccess(String msg, List<CityItem> obj) {
                // The list is created before the empty check. An empty response therefore still
                // leaves a non-null empty list, and later city taps open the picker with it
                // instead of re-requesting. A failure leaves the list null, so the next tap
                // retries.
                mProvinceList = new ArrayList<>();
                if (obj == null || obj.size() == 0) return;
                mProvinceList.addAll(obj);
            }

            @Override
            public void anyhow() {
                isAreaListRequesting = false;
            }

            @Override
            public void onFailure(int code, String msg, String errorResult) {

            }
        });
    }

    /**
     * Binds every view field, then marks the required-field labels with a red asterisk.
     */
    private void assignViews() {
        tvOk = findViewById(R.id.tvOk);
        text4 = findViewById(R.id.text4);
        text10 = findViewById(R.id.text10);
        text34 = findViewById(R.id.text34);
        tvAgree = findViewById(R.id.tvAgree);
        tvContact = findViewById(R.id.tvContact);
        ivIdCard1 = findViewById(R.id.ivIdCard1);
        ivIdCard2 = findViewById(R.id.ivIdCard2);
        ivAuthorization = findViewById(R.id.ivAuthorization);
        ivBusinessLicense = findViewById(R.id.ivBusinessLicense);

        etName = findViewById(R.id.etName);//店铺名称
        etCompanyName = findViewById(R.id.etCompanyName);//公司名称
        etSUC = findViewById(R.id.etSUC);//社会统一编码

        etSales = findViewById(R.id.etSales);//销售额
        tvAddSales = findViewById(R.id.tvAddSales);//添加销售额
        flSales = findViewById(R.id.flSales);//容器

        tvCompanyScale = findViewById(R.id.tvCompanyScale);//企业人员规模
        tvCompanyNature = findViewById(R.id.tvCompanyNature);//企业性质
        tvAddHonour = findViewById(R.id.tvAddHonour);//添加公司荣誉
        etHonour = findViewById(R.id.etHonour);//公司荣誉
        llHonour = findViewById(R.id.llHonour);//公司荣誉容器
        etBankName = findViewById(R.id.etBankName);//银行名称
        etBankAccount = findViewById(R.id.etBankAccount);//银行账户

        etLabel = findViewById(R.id.etLabel);//标签
        tvAddLabel = findViewById(R.id.tvAddLabel);//添加标签
        flLabel = findViewById(R.id.flLabel);//标签容器

        etCompanyUrl = findViewById(R.id.etCompanyUrl);//公司网址
        etBusinessScope = findViewById(R.id.etBusinessScope);//营业范围
        etCompanyAddress = findViewById(R.id.etCompanyAddress);//详细地址
        etCorporation = findViewById(R.id.etCorporation);//法人姓名
        etCorporationPhone = findViewById(R.id.etCorporationPhone);//法人电话
        etContacts = findViewById(R.id.etContacts);//联系人
        etContactsPhone = findViewById(R.id.etContactsPhone);//联系人电话
        etDesc = findViewById(R.id.etDesc);//店铺简介
        ivHead = findViewById(R.id.ivHead);//logo
        ivShopBg = findViewById(R.id.ivShopBg);//背景图
        ivSfzSqs = findViewById(R.id.ivSfzSqs);//身份证授权书切换
        tvCity = findViewById(R.id.tvCity);//选择城市
        tvDownload = findViewById(R.id.tvDownload);//下载图片
        tvYear = findViewById(R.id.tvYear);//销售额年份
        llStatus = findViewById(R.id.llStatus);//入驻状态
        tvRemark = findViewById(R.id.tvRemark);//入驻状态原因
        tvCancel = findViewById(R.id.tvCancel);//重新申请按钮
        tvStatus = findViewById(R.id.tvStatus);//入驻状态文字
        tvCompanyTime = findViewById(R.id.tvCompanyTime);//成立时间

        appendRedAsterisk(R.id.text7);
        appendRedAsterisk(R.id.text8);
        appendRedAsterisk(R.id.text9);
        appendRedAsterisk(R.id.text11);
        appendRedAsterisk(R.id.text12);
        appendRedAsterisk(R.id.text13);
        appendRedAsterisk(R.id.text14);
        appendRedAsterisk(R.id.text15);
        appendRedAsterisk(R.id.text16);
        appendRedAsterisk(R.id.text17);
        appendRedAsterisk(R.id.text18);
        appendRedAsterisk(R.id.text6);
        appendRedAsterisk(R.id.text20);
        appendRedAsterisk(R.id.text21);
        appendRedAsterisk(R.id.text25);
        appendRedAsterisk(R.id.text27);
        appendRedAsterisk(R.id.text28);
    }


    /**
     * Downloads the image at the single URL on a background thread. It returns the decoded Bitmap,
     * or null when an IOException occurs.
     */
    class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {

            HttpURLConnection con = null;
            InputStream is = null;
            Bitmap bitmap = null;
            try {
                con = (HttpURLConnection) (new URL(params[0])).openConnection();
                con.connect();
                is = con.getInputStream();
                //解析得到图片
                bitmap = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // is stays null if opening the stream failed. The resulting exception on close is
                // swallowed by the catch, so the null bitmap is still returned.
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            saveBitmap(result);
        }
    }

    /**
     * Writes the bitmap to DCIM under a name made from the current epoch milliseconds plus ".jpg",
     * deleting any file with that name first. The data is PNG, which is lossless and ignores the
     * quality value of 90. After writing, it toasts and broadcasts a media scan so the gallery
     * indexes the file. IO errors only print a stack trace, with no message to the user.
     */
    public void saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        String filenName = new Date().getTime() + ".jpg";
        String path = "/sdcard/DCIM/";
        File file = new File(path, filenName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            //系统相册更新
            toast("已保存到相册");
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Syncs visibility with isSfz. ID mode shows the two ID images and their two hint texts, and
     * hides the authorization image, its text and the sample download link. Authorization mode
     * does the reverse.
     */
    private void toggleSfzSqs() {
        if (isSfz) {
            text4.setVisibility(View.VISIBLE);
            text34.setVisibility(View.VISIBLE);
            ivIdCard1.setVisibility(View.VISIBLE);
            ivIdCard2.setVisibility(View.VISIBLE);
            ivAuthorization.setVisibility(View.GONE);
            text10.setVisibility(View.GONE);
            tvDownload.setVisibility(View.GONE);
        } else {
            text4.setVisibility(View.GONE);
            text34.setVisibility(View.GONE);
            ivIdCard1.setVisibility(View.GONE);
            ivIdCard2.setVisibility(View.GONE);
            ivAuthorization.setVisibility(View.VISIBLE);
            text10.setVisibility(View.VISIBLE);
            tvDownload.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches on the request codes set by the pickers. resultCode is not checked, so each
     * branch relies on an empty or null media list to return early.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The license image is uploaded right away to "shop/license", not deferred to submit. The
        // returned object becomes businessLicense and prefills the form: its name fills both shop
        // and company name, its person fills both the legal representative and the contact, and
        // the license preview shows the server's image URL.
        if (requestCode == 1001) {
            List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
            if (localMedias == null || localMedias.size() == 0) return;

            String compressPath = localMedias.get(0).getCompressPath();

            showLoadingDialog();
            HttpUtil.postImageFile("shop/license", ApplyCompanyCatHouseActivity.this,
                    "image", compressPath, new OnResponseListener<BusinessLicense>() {
                        @Override
                        public void onSuccess(String msg, BusinessLicense obj) {
                            if (obj == null) return;
                            businessLicense = obj;
                            etCompanyAddress.setText(obj.getAddress());//企业地址
                            etName.setText(obj.getName());//店铺名称
                            etCompanyName.setText(obj.getName());//公司名称
                            etCorporation.setText(obj.getPerson());//法人
                            etContacts.setText(obj.getPerson());
                            tvCompanyTime.setText(obj.getEstablish_date());//成立时间
                            GlideUtil.show(ApplyCompanyCatHouseActivity.this, obj.getImg_url(), ivBusinessLicense, options);
                            etSUC.setText(obj.getReg_num());//社会统一编码
                            etBusinessScope.setText(obj.getBusiness());//经营范围
                        }

                        @Override
                        public void anyhow() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(int code, String msg, String errorResult) {
                            AlertUtil.singleToast(msg);
                        }
                    });
        } else if (requestCode == 1002) {
            // Request codes 1002 to 1006 only store the compressed path, clear the matching URL so
            // the next submit uploads it, and preview the local file without options.
            List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
            if (localMedias == null || localMedias.size() == 0) return;

            String compressPath = localMedias.get(0).getCompressPath();

            logoPath = compressPath;
            logoUrl = null;

            GlideUtil.show(this, compressPath, ivHead);
        } else if (requestCode == 1003) {
            List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
            if (localMedias == null || localMedias.size() == 0) return;

            String compressPath = localMedias.get(0).getCompressPath();
            bgPath = compressPath;
            bgUrl = null;
            GlideUtil.show(this, compressPath, ivShopBg);
        } else if (requestCode == 1004) {
            List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
            if (localMedias == null || localMedias.size() == 0) return;

            String compressPath = localMedias.get(0).getCompressPath();
            idCardPath1 = compressPath;
            idCardUrl1 = null;

            GlideUtil.show(this, compressPath, ivIdCard1);
        } else if (requestCode == 1005) {
            List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
            if (localMedias == null || localMedias.size() == 0) return;

            String compressPath = localMedias.get(0).getCompressPath();

            idCardPath2 = compressPath;
            idCardUrl2 = null;

            GlideUtil.show(this, compressPath, ivIdCard2);
        } else if (requestCode == 1006) {
            List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
            if (localMedias == null || localMedias.size() == 0) return;

            String compressPath = localMedias.get(0).getCompressPath();
            authorizationPath = compressPath;
            authorizationUrl = null;
            GlideUtil.show(this, compressPath, ivAuthorization);
        }
    }
}
