/*
 * Runs a two-step form that publishes a new resource or edits an existing one, then sends it to
 * the server. The first click on tvOk checks the first panel field by field and collects the
 * values into hashMap. It then shows the second panel and relabels the button. Later clicks upload
 * pending media to object storage in stages: cover, images, optional video, optional proofs. Each
 * successful stage stores its key and calls performClick again, so the same handler runs again and
 * skips the finished stages until it POSTs (new) or PUTs (rid > 0). In edit mode the detail
 * request and the region, category and service-type requests run in parallel, and whichever
 * arrives second fills the matching widgets. Pickers and sub-screens report back through
 * onActivityResult, keyed by request code.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ruffian.library.widget.RTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.melneren.hmall.R;
import org.melneren.hmall.base.EventBusConstant;
import org.melneren.hmall.beans.CityItem;
import org.melneren.hmall.dialog.SelectProvinceDialog;
import org.melneren.hmall.dialog.SelectServiceTypeDialog;
import org.melneren.hmall.entity.Location;
import org.melneren.hmall.entity.ResourceCategory;
import org.melneren.hmall.entity.ResourceCategoryNew;
import org.melneren.hmall.entity.ResourceDetailNew;
import org.melneren.hmall.entity.ResourceEvent;
import org.melneren.hmall.entity.ResourceServiceType;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.discovery.GalleryActivity;
import org.melneren.hmall.ui.discovery.VideoActivity;
import org.melneren.hmall.ui.mine.adapter.AddClassifyAdapter;
import org.melneren.hmall.ui.mine.adapter.AddImgAdapter;
import org.melneren.hmall.ui.mine.adapter.AddSupplementAdapter;
import org.melneren.hmall.ui.resource.adapter.DragItemTouchHelperCallback;
import org.melneren.hmall.ui.utils.SupplementCallback;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.ButtonUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublishResourceActivity extends BaseActivity {

    /**
     * Cap on resource images. It limits how many the picker may still add, truncates images loaded
     * for editing, and is the denominator of the "n/18" counter.
     */
    private static final int MAX_SIZE = 18;
    /**
     * Cap on qualification-proof images, used the same way as MAX_SIZE for proofAdapter.
     */
    private static final int PROOF_MAX_SIZE = 9;

    /**
     * Doubles as the step indicator. While its text equals "下一步" the first panel is active; the
     * click handler and onBack both branch on that exact string, so the label and the comparisons
     * must change together.
     */
    RTextView tvOk;
    private ScrollView svFirst;
    private ConstraintLayout clSecond;

    /**
     * Set in initView and used inside anonymous listener classes, where `this` would be the
     * listener rather than the activity.
     */
    PublishResourceActivity mActivity;

    private RoundedImageView ivCover;
    private TextView tvAddCover;
    private TextView tvChangeCover;
    private TextView tvNameCount;
    private EditText etName;
    private TextView tvDescCount;
    private EditText etDesc;
    private RecyclerView rvClassify;
    private EditText etPrice;
    private EditText etContactsPhone;
    private CheckBox checkBox;
    private TextView tvDesc2Count;
    private EditText etDesc2;
    private RecyclerView rvImgs, rvQualificationProof, rvSupplement;
    private RoundedImageView ivVideo;
    private TextView tvAddVideo;
    private AddImgAdapter imgAdapter;

    private TextView tvImgCount;
    private ItemTouchHelper mItemTouchHelper;

    private FlexboxLayout flTag;
    private FrameLayout flTagAdd;

    private AddImgAdapter proofAdapter;

    private AddSupplementAdapter supplementAdapter;

    /**
     * Request body for publish or update. It is recreated each time the first panel passes
     * validation, and the second-panel passes add upload keys to it across the re-entrant clicks.
     */
    HashMap<String, Object> hashMap;

    private OSS oss;
    /**
     * Local file path of a newly picked cover, or the remote URL loaded in edit mode. coverUrl
     * being non-null means no upload is needed; picking a new cover resets it to null.
     */
    String coverPath;
    String coverUrl;
    /**
     * Path of the chosen video. It may be a remote URL in edit mode; videoUrl is set only once
     * that video is uploaded or loaded.
     */
    private String videoPath;
    String videoUrl;
    /**
     * Null means the image list must be uploaded on the next submit. It is filled by the upload
     * pass or from edit data, and every change to the image list resets it to null.
     */
    public ArrayList<String> imgUrls;

    public List<ResourceCategory> categoryList;
    public List<ResourceServiceType> serviceTypeList;
    private SelectServiceTypeDialog selectCompanyTypeDialog;
    ResourceServiceType serviceType;
    private TextView shopType;
    /**
     * Busy flags for the three reference-list requests. Each is set before its request and cleared
     * in anyhow, so a second call made while one is in flight returns at once.
     */
    private boolean isServiceTypeListRequesting = false;


    private boolean isAreaListRequesting = false;
    private boolean isCategoryListRequesting = false;
    /**
     * Region tree for selection state. A synthetic nationwide entry comes first, and every
     * province has an extra "all" child at index 0. It stays null until the region request
     * succeeds, which several guards rely on.
     */
    private List<CityItem> mProvinceList;
    SelectProvinceDialog selectProvinceDialog;
    TextView shopLocation;
    /**
     * Receives the same province objects as mProvinceList, without the nationwide entry, and is
     * what the province dialog is given. The "all" children are inserted on the shared objects, so
     * they appear here too.
     */
    public List<CityItem> provinceList = new ArrayList<>();
    /**
     * The one region chosen in the dialog or loaded from the first edit location; both values must
     * be set to pass validation.
     */
    Integer provinceId;
    String provinceName;

    /**
     * Same null-means-upload rule as imgUrls, applied to the proof images.
     */
    public ArrayList<String> proofUrls;

    /**
     * Greater than zero means edit mode: the detail is loaded, the tag screen gets the id, and the
     * final request is a PUT carrying "id".
     */
    int rid;
    /**
     * Resource detail in edit mode, null otherwise. Every init* method returns early while it is
     * null.
     */
    private ResourceDetailNew data;

    AddClassifyAdapter classifyAdapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call at the start of initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives the service type chosen in SelectServiceTypeDialog. Only events for the select-type
     * task tagged with this screen's name are applied, then the dialog is closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusConstant event) {
        if (event.taskId == EventBusConstant.RESOURCE_SERVICE_SELECT_TYPE) {
            if (TextUtils.equals(event.tag, "PublishResourceActivity")) {
                serviceType = event.serviceType;
                shopType.setText(serviceType.name);
                selectCompanyTypeDialog.dismiss();
            }
        }

    }

    /**
     * Binds every view the activity uses; it must run before any listener is attached in initView.
     */
    private void assignViews() {
        tvOk = findViewById(R.id.tvOk);
        svFirst = findViewById(R.id.svFirst);
        ivCover = findViewById(R.id.ivCover);
        tvAddCover = findViewById(R.id.tvAddCover);
        tvNameCount = findViewById(R.id.tvNameCount);
        etName = findViewById(R.id.etName);
        tvDescCount = findViewById(R.id.tvDescCount);
        etDesc = findViewById(R.id.etDesc);
        rvClassify = findViewById(R.id.rvClassify);
        etPrice = findViewById(R.id.etPrice);
        etContactsPhone = findViewById(R.id.etContactsPhone);
        tvDesc2Count = findViewById(R.id.tvDesc2Count);
        etDesc2 = findViewById(R.id.etDesc2);
        rvImgs = findViewById(R.id.rvImgs);
        ivVideo = findViewById(R.id.ivVideo);
        tvAddVideo = findViewById(R.id.tvAddVideo);
        rvQualificationProof = findViewById(R.id.rvQualificationProof);
        rvSupplement = findViewById(R.id.rvSupplement);
        clSecond = findViewById(R.id.clSecond);
        tvChangeCover = findViewById(R.id.tvChangeCover);
        checkBox = findViewById(R.id.checkBox);
        tvImgCount = findViewById(R.id.tvImgCount);
        flTag = findViewById(R.id.flTag);
        flTagAdd = findViewById(R.id.flTagAdd);
        shopLocation = findViewById(R.id.shopLocation);
        shopType = findViewById(R.id.shopType);

        // Runs the inherited label helper on each of these ids.
        appendRedAsterisk(R.id.text3);
        appendRedAsterisk(R.id.text4);
        appendRedAsterisk(R.id.text5);
        appendRedAsterisk(R.id.text6);
        appendRedAsterisk(R.id.text7);

        appendRedAsterisk(R.id.text9);
        appendRedAsterisk(R.id.text10);
        appendRedAsterisk(R.id.text11);
        appendRedAsterisk(R.id.text12);
        appendRedAsterisk(R.id.text13);
        appendRedAsterisk(R.id.text010);
    }

    @Override
    protected void initView() {
        // Registered before any dialog can post a selection event, so the service-type choice is
        // never missed.
        EventBus.getDefault().register(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // OSS client shared by every upload stage of the submit chain.
        oss = Utils.getOSS();
        // The three reference lists are requested first and in parallel. Their callbacks fill
        // widgets only once data exists, and data is loaded at the very end of initView, so the
        // views bound later are ready by then.
        getCategoryList();
        getServiceTypeList();
        getProvinceList();
        assignViews();
        findViewById(R.id.ivBack).setOnClickListener(view -> onBack());

        mActivity = this;

        // Opens a single-image picker with cropping at a 5:3 aspect ratio and compression. The
        // result comes back as request 1001, where the compressed path becomes the cover.
        ivCover.setOnClickListener(view -> {
            clearEditeTextFoucus();
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .minSelectNum(0)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.SINGLE)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .sizeMultiplier(0.5f)
                    .enableCrop(true)
                    .withAspectRatio(5, 3)
                    .freeStyleCropEnabled(true)
                    .compress(true)
                    .minimumCompressSize(0)
                    .showCropFrame(true)
                    .previewEggs(true)
                    .synOrAsy(true)
                    .scaleEnabled(true)
                    .isDragFrame(false)
                    .forResult(1001);
        });

        // Opens the tag screen. A first category must be chosen first, which is detected by a null
        // name in the adapter's first slot. This relies on the adapter always holding at least one
        // entry.
        flTagAdd.setOnClickListener(view -> {
            LogUtil.dJson(classifyAdapter.getData());
            if (classifyAdapter.getData().get(0).getName() == null) {
                AlertUtil.singleToast("请先选择分类");
                return;
            }
            // Collects the text of each current tag chip so the tag screen opens with the present
            // selection; its reply (10086) rebuilds the chips.
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < flTag.getChildCount(); i++) {
                list.add(((TextView) flTag.getChildAt(i).findViewById(R.id.textView)).getText().toString());
            }

            Intent intent = new Intent(this, ResourceTagActivity.class);
            intent.putExtra("rid", rid);
            intent.putExtra("list", list);
            ResourceCategory resourceCategory;
            resourceCategory = classifyAdapter.getData().get(0);
            intent.putExtra("type1", resourceCategory.getName());
            intent.putExtra("cid1", resourceCategory.getId());
            intent.putExtra("pid1", resourceCategory.getParent_id());
            // The second category is sent only when the adapter has exactly two slots and the
            // second is filled; otherwise only type1/cid1/pid1 go along.
            if (classifyAdapter.getData().size() == 2 && classifyAdapter.getData().get(1).getName() != null) {
                resourceCategory = classifyAdapter.getData().get(1);
                intent.putExtra("type2", resourceCategory.getName());
                intent.putExtra("cid2", resourceCategory.getId());
                intent.putExtra("pid2", resourceCategory.getParent_id());
            }
            startActivityForResult(intent, 10086);
        });

        rvClassify.setLayoutManager(new LinearLayoutManager(this));
        // Passes the decorView container to the adapter along with the activity.
        classifyAdapter = new AddClassifyAdapter(this, findViewById(R.id.decorView));
        rvClassify.setAdapter(classifyAdapter);
        rvClassify.setNestedScrollingEnabled(false);

        rvImgs.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The resource image list holds at most MAX_SIZE items and can be reordered by drag.
        // Upload keeps list order, so the drag order becomes the order of img_urls.
        imgAdapter = new AddImgAdapter(this, MAX_SIZE);
        rvImgs.setAdapter(imgAdapter);
        DragItemTouchHelperCallback dragItemTouchHelperCallback = new DragItemTouchHelperCallback();
        mItemTouchHelper = new ItemTouchHelper(dragItemTouchHelperCallback);
        mItemTouchHelper.attachToRecyclerView(rvImgs);
        // Hands the drag helper to the adapter so its items can start drags on rvImgs.
        imgAdapter.mItemTouchHelper = mItemTouchHelper;
        imgAdapter.setOnAddImgListener(new AddImgAdapter.OnImgListener() {
            @Override
            public void onAddClick() {
                clearEditeTextFoucus();
                // Asks only for the remaining slots: with 18 allowed and 5 already added, the
                // picker allows 13 more. The result comes back as request 1002.
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(MAX_SIZE - imgAdapter.getData().size())
                        .minSelectNum(0)
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewImage(true)
                        .isCamera(true)
                        .compress(true)
                        .minimumCompressSize(0)
                        .isZoomAnim(true)
                        .sizeMultiplier(0.5f)
                        .forResult(1002);
            }

            @Override
            public void onImgClick(int pos) {
                // Shows the current images in the gallery screen starting at the tapped one. On
                // RESULT_OK (1003) its returned list replaces the adapter data, so deletions made
                // there take effect.
                startActivityForResult(new Intent(mActivity, GalleryActivity.class).
                        putParcelableArrayListExtra("imgs", imgAdapter.getData()).
                        putExtra("index", pos), 1003);
            }
        });

        ivVideo.setOnClickListener(view -> {
            selectVideo();
        });

        shopLocation.setOnClickListener(v -> {
            // Does nothing until the region request has succeeded and filled mProvinceList.
            if (mProvinceList == null || TextUtils.isEmpty(mProvinceList.toString())) {
                return;
            }

            // The dialog is created once and reused. The province list and the current selection
            // are pushed again on every show; provinceId is null before the first pick.
            if (selectProvinceDialog == null) {
                selectProvinceDialog = new SelectProvinceDialog(new SelectProvinceDialog.SelectProvinceDialogListener() {
                    @Override
                    public void selectItem(Integer regionCode, String regionName) {
                        provinceId = regionCode;
                        provinceName = regionName;
                        shopLocation.setText(regionName);
                        selectProvinceDialog.dismiss();
                    }

                    @Override
                    public void dismiss() {
                        selectProvinceDialog.dismiss();
                    }
                });
            }
            // Passes provinceList, which shares its province objects with mProvinceList, including
            // the selection flags set by initProvince.
            selectProvinceDialog.setProvinceList(provinceList);
            selectProvinceDialog.setCheckItem(provinceId, 0);
            selectProvinceDialog.show(getSupportFragmentManager(), PublishResourceActivity.class.getSimpleName());
        });

        shopType.setOnClickListener(v -> {
            // Drops rapid repeat taps, and stays inert until the service types have loaded. The
            // choice arrives through onEventMainThread, not a return value.
            if (ButtonUtil.isFastDoubleClick()) {
                return;
            }
            if (serviceTypeList == null || serviceTypeList.isEmpty()) {
                return;
            }

            if (selectCompanyTypeDialog == null) {
                selectCompanyTypeDialog = new SelectServiceTypeDialog();
            }
            selectCompanyTypeDialog.setTypeList(serviceTypeList);
            selectCompanyTypeDialog.show(getSupportFragmentManager(), CompanyAuthActivity.class.getSimpleName());
        });


        //资质证明
        rvQualificationProof.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The proof list uses the same adapter class, capped at PROOF_MAX_SIZE. No drag helper is
        // attached, so proofs keep the order they were added in.
        proofAdapter = new AddImgAdapter(this, PROOF_MAX_SIZE);
        rvQualificationProof.setAdapter(proofAdapter);
        proofAdapter.setOnAddImgListener(new AddImgAdapter.OnImgListener() {
            @Override
            public void onAddClick() {
                clearEditeTextFoucus();
                // Same remaining-slot rule: with 9 allowed and 2 present, up to 7 can be picked.
                // The result comes back as request 1006.
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(PROOF_MAX_SIZE - proofAdapter.getData().size())
                        .minSelectNum(0)
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewImage(true)
                        .isCamera(true)
                        .isZoomAnim(true)
                        .compress(true)
                        .minimumCompressSize(0)
                        .sizeMultiplier(0.5f)
                        .forResult(1006);
            }

            @Override
            public void onImgClick(int pos) {
                // Proof gallery; on RESULT_OK (1007) the returned list replaces proofAdapter data
                // and clears proofUrls.
                startActivityForResult(new Intent(mActivity, GalleryActivity.class)
                        .putParcelableArrayListExtra("imgs", proofAdapter.getData())
                        .putExtra("index", pos), 1007);
            }
        });

        rvSupplement.setLayoutManager(new LinearLayoutManager(this));
        supplementAdapter = new AddSupplementAdapter(this);
        rvSupplement.setAdapter(supplementAdapter);
        //拖动排序
        ItemTouchHelper helper = new ItemTouchHelper(new SupplementCallback(supplementAdapter));
        helper.attachToRecyclerView(rvSupplement);

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Live character counters shown as "length/limit"; they only display the count and
                // do not block input.
                tvNameCount.setText(etName.getText().length() + "/20");
            }
        });

        etDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvDescCount.setText(etDesc.getText().length() + "/20");
            }
        });

        etDesc2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvDesc2Count.setText(etDesc2.getText().length() + "/500");
            }
        });

        // One handler serves both steps. The first branch validates and switches panels. The else
        // branch is a resumable chain: each upload stage returns early and re-clicks on success,
        // so several passes happen before the final request.
        tvOk.setOnClickListener(v -> {
            if (tvOk.getText().toString().equals("下一步")) {
                // A fresh map drops values from any earlier pass; the second step adds the upload
                // keys again because their fields still hold them.
                hashMap = new HashMap<>();
                // Checks run top to bottom in form order; the first missing or invalid field shows
                // its message and stops, leaving the first panel in place.
                if (coverPath == null) {
                    toast("请添加封面图片");
                    return;
                }
                String name = etName.getText().toString();
                if (name.equals("")) {
                    toast("请输入资源名称");
                    return;
                }
                String aword = etDesc.getText().toString();
                if (aword.equals("")) {
                    toast("请输入资源介绍");
                    return;
                }

                if (provinceId == null || provinceName == null) {
                    toast("请选择资源服务地区");
                    return;
                }

                // Only one region is sent, wrapped in a single-element list under "location".
                ArrayList<Location> locations = new ArrayList<>();
                Location location = new Location(provinceId, provinceName);
                locations.add(location);
                hashMap.put("location", locations);

                if (serviceType == null) {
                    toast("请选择资源服务类型");
                    return;
                }
                hashMap.put("service_type", serviceType.id);

                // The adapter holds one or two slots, and an unfilled slot has a null name. Both
                // the first slot and, when present, the second must be filled.
                List<ResourceCategory> classifies = classifyAdapter.getData();
                if (classifies.get(0).getName() == null) {
                    toast("请选择资源分类");
                    return;
                }

                if (classifies.size() == 2 && classifies.get(1).getName() == null) {
                    toast("请选择资源分类");
                    return;
                }

                if (flTag.getChildCount() <= 0) {
                    toast("请选择资源标签");
                    return;
                }

                int minPrice, maxPrice;

                // Price accepts one integer or two integers separated by an ASCII or full-width
                // comma, and the pair is ordered. "500,200" gives min 200 and max 500; "300" gives
                // both 300.
                String priceStr = etPrice.getText().toString();
                if (priceStr.equals("")) {
                    toast("请输入资源合作价格");
                    return;
                }

                if (priceStr.contains(",")) {
                    String[] s = priceStr.split(",");
                    // Splitting "100," yields one element and "1,2,3" yields three; both fail this
                    // length check with the format message.
                    if (s.length != 2) {
                        toast("价格格式不正确");
                        return;
                    }
                    try {
                        // Non-integers such as "12.5" or an empty half throw
                        // NumberFormatException. The catch logs it and shows the same format
                        // message.
                        int a = Integer.parseInt(s[0]);
                        int b = Integer.parseInt(s[1]);
                        minPrice = Math.min(a, b);
                        maxPrice = Math.max(a, b);
                    } catch (Exception e) {
                        LogUtil.d(e.getMessage());
                        toast("价格格式不正确");
                        return;
                    }
                } else if (priceStr.contains("，")) {
                    String[] s = priceStr.split("，");
                    if (s.length != 2) {
                        toast("价格格式不正确");
                        return;
                    }
                    try {
                        int a = Integer.parseInt(s[0]);
                        int b = Integer.parseInt(s[1]);
                        minPrice = Math.min(a, b);
                        maxPrice = Math.max(a, b);
                    } catch (Exception e) {
                        LogUtil.d(e.getMessage());
                        toast("价格格式不正确");
                        return;
                    }
                } else {
                    try {
                        minPrice = Integer.parseInt(priceStr);
                        maxPrice = minPrice;
                    } catch (Exception e) {
                        LogUtil.d(e.getMessage());
                        toast("价格格式不正确");
                        return;
                    }
                }

                // If regions never loaded, the request is started again and this click ends
                // without a message; the user must press again after it arrives.
                if (mProvinceList == null) {
                    getProvinceList();
                    return;
                }

                String cotact = etContactsPhone.getText().toString();
                if (cotact.equals("")) {
                    toast("请输入资源联系人电话");
                    return;
                }
                // The contact number must pass Utils.isPhoneNumber, not just be non-empty.
                if (!Utils.isPhoneNumber(cotact)) {
                    toast("请输入正确的资源联系人电话");
                    return;
                }
                String details = etDesc2.getText().toString();
                if (details.equals("")) {
                    toast("请输入资源简介");
                    return;
                }
                if (imgAdapter.getData().size() == 0) {
                    toast("请添加资源图片");
                    return;
                }


                if (flTag.getChildCount() <= 0) {
                    AlertUtil.singleToast("至少需要添加一个标签");
                    return;
                }

                // Joins trimmed chip texts with commas and no spaces: chips "A" and " B " give
                // "A,B".
                StringBuilder tags = new StringBuilder();
                for (int i = 0; i < flTag.getChildCount(); i++) {
                    String tag = ((TextView) flTag.getChildAt(i).findViewById(R.id.textView)).getText().toString().trim();
                    if (i == 0) {
                        tags.append(tag);
                    } else {
                        tags.append(",").append(tag);
                    }
                }
                hashMap.put("tags", tags.toString());
                hashMap.put("name", name);
                hashMap.put("aword", aword);
                hashMap.put("category", classifies);
                hashMap.put("price", minPrice);
                hashMap.put("price_max", maxPrice);
                // Bargaining is sent as 1 when checked, 0 otherwise; initEditInfo reads it back
                // with the same convention.
                hashMap.put("is_bargain", checkBox.isChecked() ? 1 : 0);
                hashMap.put("contact_mobile", cotact);
                hashMap.put("details", details);

                // After this relabel, the next click takes the submit branch. onBack reverses it.
                tvOk.setText("提交");
                svFirst.setVisibility(View.GONE);
                clSecond.setVisibility(View.VISIBLE);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(300);
                clSecond.startAnimation(alphaAnimation);
            } else {

                // The supplement key is put or removed on every submit pass, so emptying the list
                // before a retry does not resend old rows.
                if (supplementAdapter.getData().size() > 0) {
                    hashMap.put("supplement", supplementAdapter.getData());
                } else {
                    hashMap.remove("supplement");
                }

                // Stage one of the upload chain. On success the key is stored and the button
                // re-clicked; on failure the button is enabled again and coverUrl stays null, so
                // the next tap retries this stage only. The button stays disabled while the upload
                // runs, which blocks overlapping chains.
                if (coverUrl == null) {
                    tvOk.setEnabled(false);
                    showProgressDialog("封面上传中 0.00%");
                    String ossPath = Utils.getPngOssPath();
                    PutObjectRequest put = new PutObjectRequest("haimo", ossPath, coverPath);
                    // Progress percent is currentSize * 100 / totalSize: 512 of 2048 bytes shows
                    // 25 after Utils.formatDouble. Updates are posted to the UI thread because the
                    // callback arrives on another thread.
                    put.setProgressCallback((request, currentSize, totalSize) ->
                            runOnUiThread(() -> setProgressDialogMessage("封面上传中 " + Utils.formatDouble(currentSize * 100D / totalSize) + "%")));
                    oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                tvOk.setEnabled(true);
                                // Stores the object key just uploaded; in edit mode this field
                                // holds the remote URL loaded instead. Either form is sent as
                                // cover_url.
                                coverUrl = ossPath;
                                tvOk.performClick();
                            });
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException e1, ServiceException e2) {
                            if (e1 != null) {
                                LogUtil.d(e1.getMessage());
                            }
                            if (e2 != null) {
                                LogUtil.d(e2.getMessage());
                            }

                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                tvOk.setEnabled(true);
                                toast("上传出错");
                            });

                        }
                    });

                    return;
                }

                hashMap.put("cover_url", coverUrl);

                // Images upload on a background task through the blocking putObject, one after
                // another in list order. Paths starting with "http" are already remote and are
                // kept as they are. Any exception aborts the whole batch and leaves imgUrls null,
                // so a retry re-uploads every local image.
                if (imgUrls == null) {
                    tvOk.setEnabled(false);
                    showProgressDialog("图片上传中 0.00%");

                    Utils.async(() -> {

                        try {
                            ArrayList<String> urls = new ArrayList<>();
                            for (int i = 0; i < imgAdapter.getData().size(); i++) {
                                String path = imgAdapter.getData().get(i).getCompressPath();
                                if (path.startsWith("http")) {
                                    urls.add(path);
                                } else {
                                    String ossPath = Utils.getPngOssPath();
                                    PutObjectRequest put = new PutObjectRequest("haimo", ossPath, path);
                                    // One-based position for the progress text: the third image
                                    // reads as 3.
                                    int index = i + 1;
                                    put.setProgressCallback((request, currentSize, totalSize) ->
                                            runOnUiThread(() -> setProgressDialogMessage("第" + index + "张图片上传中 " + Utils.formatDouble(currentSize * 100.0 / totalSize) + "%")));
                                    oss.putObject(put);
                                    urls.add(ossPath);
                                }
                            }

                            // The key list is published and the chain resumed on the UI thread,
                            // where the other stages and the button state are handled.
                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                tvOk.setEnabled(true);
                                imgUrls = urls;
                                tvOk.performClick();
                            });
                        } catch (Exception e) {
                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                tvOk.setEnabled(true);
                                toast("上传出错");
                            });
                        }
                    });

                    return;
                }

                hashMap.put("img_urls", Utils.listToString(imgUrls));

                // The video is optional; this stage runs only when one is chosen and not yet
                // uploaded. The following check adds video_url only when both are set.
                if (videoPath != null && videoUrl == null) {
                    tvOk.setEnabled(false);
                    showProgressDialog("视频上传中 0.00%");
                    String ossPath = Utils.getMp4OssPath();
                    PutObjectRequest put = new PutObjectRequest("haimo", ossPath, videoPath);
                    put.setProgressCallback((request, currentSize, totalSize) ->
                            runOnUiThread(() -> setProgressDialogMessage("视频上传中 " + Utils.formatDouble(currentSize * 100.0 / totalSize) + "%")));
                    oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                tvOk.setEnabled(true);
                                videoUrl = ossPath;
                                tvOk.performClick();
                            });
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException e1, ServiceException e2) {
                            if (e1 != null) {
                                LogUtil.d(e1.getMessage());
                            }
                            if (e2 != null) {
                                LogUtil.d(e2.getMessage());
                            }

                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                tvOk.setEnabled(true);
                                toast("上传出错");
                            });

                        }
                    });
                    return;
                }

                if (videoPath != null && videoUrl != null) {
                    hashMap.put("video_url", videoUrl);
                }

                // Proofs are optional. With an empty list neither the upload nor zizhi_urls
                // happens; otherwise the batch works like the image stage.
                if (proofAdapter.getData().size() > 0) {
                    if (proofUrls == null) {
                        tvOk.setEnabled(false);
                        showProgressDialog("资质证明上传中 0.00%");

                        Utils.async(() -> {

                            try {
                                ArrayList<String> urls = new ArrayList<>();
                                for (int i = 0; i < proofAdapter.getData().size(); i++) {
                                    String path = proofAdapter.getData().get(i).getCompressPath();
                                    if (path.startsWith("http")) {
                                        urls.add(path);
                                    } else {
                                        String ossPath = Utils.getPngOssPath();
                                        PutObjectRequest put = new PutObjectRequest("haimo", ossPath, path);
                                        int index = i + 1;
                                        put.setProgressCallback((request, currentSize, totalSize) ->
                                                runOnUiThread(() -> setProgressDialogMessage("第" + index + "张资质证明上传中 " + Utils.formatDouble(currentSize * 100.0 / totalSize) + "%")));
                                        oss.putObject(put);
                                        urls.add(ossPath);
                                    }
                                }

                                runOnUiThread(() -> {
                                    dismissProgressDialog();
                                    tvOk.setEnabled(true);
                                    proofUrls = urls;
                                    tvOk.performClick();
                                });
                            } catch (Exception e) {
                                runOnUiThread(() -> {
                                    dismissProgressDialog();
                                    tvOk.setEnabled(true);
                                    toast("上传出错");
                                });
                            }
                        });

                        return;
                    }
                    hashMap.put("zizhi_urls", Utils.listToString(proofUrls));
                }

                // All uploads are done at this point. The button stays disabled until anyhow runs,
                // which re-enables it after success or failure.
                tvOk.setEnabled(false);
                // Edit mode updates with PUT and the resource id, and new resources use POST. Both
                // show the review notice and close the screen when it is dismissed.
                if (rid > 0) {
                    hashMap.put("id", rid);
                    showProgressDialog("提交中...");
                    HttpUtil.putJson("resource", this, hashMap, new OnResponseListener<Object>() {

                        @Override
                        public void onSuccess(String msg, Object result) {
                            // Posts a ResourceEvent with code 2 and rid, built from the submitted
                            // name and prices, the current time and the cover. coverPath is a
                            // local file path or the URL loaded for editing.
                            ResourceEvent event = new ResourceEvent(2, rid);
                            event.setCover_url(coverPath);
                            event.setName(hashMap.get("name").toString());
                            event.setPrice(hashMap.get("price").toString());
                            event.setPrice_max(hashMap.get("price_max").toString());
                            event.setUpdate_time(Utils.yyyyMMddhhmm3(System.currentTimeMillis()));

                            List<ResourceCategory> classifies = classifyAdapter.getData();
                            if (classifies.size() == 0) {
                                event.setCategoryText("");
                            } else {
                                // Builds "main-sub" for each filled category, with the main name
                                // looked up by id in the adapter, and joins two of them with a
                                // full-width comma.
                                StringBuilder categoryText = new StringBuilder();
                                ResourceCategory resourceCategory = classifies.get(0);
                                categoryText.append(classifyAdapter.getMainCategoryName(resourceCategory.getId())).append("-").append(resourceCategory.getName());
                                if (classifies.size() > 1) {
                                    categoryText.append("，");
                                    resourceCategory = classifies.get(1);
                                    categoryText.append(classifyAdapter.getMainCategoryName(resourceCategory.getId())).append("-").append(resourceCategory.getName());
                                }
                                event.setCategoryText(categoryText.toString());
                            }

                            EventBus.getDefault().post(event);

                            AlertUtil.prompt(mActivity, "资源将在2~3个工作日内审核完毕，节假日顺延", v -> finish());
                        }

                        @Override
                        public void anyhow() {
                            tvOk.setEnabled(true);
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(int code, String failure, String url) {
                            toast(failure);
                        }
                    });
                } else {
                    showProgressDialog("发布中...");
                    HttpUtil.postJson("resource", this, hashMap, new OnResponseListener<Object>() {

                        @Override
                        public void onSuccess(String msg, Object result) {
                            AlertUtil.prompt(mActivity, "资源将在2~3个工作日内审核完毕，节假日顺延", v -> finish());
                        }

                        @Override
                        public void anyhow() {
                            tvOk.setEnabled(true);
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(int code, String failure, String url) {
                            toast(failure);
                        }
                    });
                }
            }
        });

        // rid is read only after every listener and adapter exists, because the detail callback
        // fills those adapters.
        rid = getIntent().getIntExtra("rid", 0);
        TextView tvTitle = findViewById(R.id.tvTitle);
        if (rid > 0) {
            tvTitle.setText("资源编辑");
            getResourceDetail();
        } else {
            tvTitle.setText("资源发布");
        }
    }

    /**
     * Fills the form from the loaded detail. Each media item gets both its path and its URL set
     * from remote values, so the submit chain skips uploading anything the user leaves untouched.
     */
    private void initEditInfo() {
        if (data.getCover_url() != null && !data.getCover_url().equals("")) {
            GlideUtil.show(this, data.getCover_url(), ivCover);
            coverPath = data.getCover_url();
            coverUrl = data.getCover_url();
            tvAddCover.setVisibility(View.GONE);
            tvChangeCover.setVisibility(View.VISIBLE);
        }

        // Rebuilds tag chips from the comma-separated string. Tapping a chip opens the tag screen,
        // and the add button is hidden once there are 10 or more chips.
        if (data.getTags() != null && !data.getTags().equals("")) {
            String[] split = data.getTags().split(",");
            LayoutInflater flater = LayoutInflater.from(this);
            for (String s : split) {
                TextView ctv = (TextView) flater.inflate(R.layout.layout_resource_label4, flTag, false);
                ctv.setText(s);
                ctv.setOnClickListener(v -> {
                    flTagAdd.performClick();
                });
                flTag.addView(ctv);
            }

            if (flTag.getChildCount() >= 10) {
                flTagAdd.setVisibility(View.GONE);
            } else {
                flTagAdd.setVisibility(View.VISIBLE);
            }
        }

        etName.setText(data.getName());
        etDesc.setText(data.getAword());

        // Only the first stored location is shown and used as the single selected region.
        if (data.getLocation() != null && data.getLocation().size() > 0 && data.getLocation().get(0) != null && data.getLocation().get(0).getRegion_name() != null) {
            shopLocation.setText(data.getLocation().get(0).getRegion_name());
            provinceId = data.getLocation().get(0).getRegion_code();
            provinceName = data.getLocation().get(0).getRegion_name();
        }

        checkBox.setChecked(data.getIs_bargain() == 1);

        // Prices arrive as strings, are parsed as doubles and truncated: "199.00"/"299.00" becomes
        // "199,299", and equal values show one number. A parse failure leaves the price field
        // empty.
        try {
            int a = (int) Double.parseDouble(data.getPrice());
            int b = (int) Double.parseDouble(data.getPrice_max());
            if (a == b) {
                etPrice.setText(String.valueOf(a));
            } else {
                etPrice.setText(a + "," + b);
            }
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }

        etContactsPhone.setText(data.getContact_mobile());
        etDesc2.setText(data.getDetails());

        // Each remote URL is wrapped as a LocalMedia whose compress path is the URL, so the upload
        // loop sees the "http" prefix and keeps it. At most MAX_SIZE are placed in the adapter.
        if (data.getImg_urls() != null && data.getImg_urls().size() > 0) {
            ArrayList<LocalMedia> imgs1 = new ArrayList<>();
            for (int i = 0; i < data.getImg_urls().size() && i < MAX_SIZE; i++) {
                LocalMedia img1 = new LocalMedia();
                img1.setCompressPath(data.getImg_urls().get(i));
                imgs1.add(img1);
            }
            imgUrls = data.getImg_urls();
            imgAdapter.setData(imgs1);
            tvImgCount.setText(imgUrls.size() + "/" + MAX_SIZE);
        }

        if (data.getVideo_url() != null && !data.getVideo_url().equals("")) {
            videoPath = data.getVideo_url();
            videoUrl = data.getVideo_url();
            GlideUtil.show(this, videoPath, ivVideo);
            tvAddVideo.setVisibility(View.GONE);
            // In edit mode a tap on the video opens the player. Its RESULT_OK reply (1005) clears
            // the video.
            ivVideo.setOnClickListener(v -> {
                startActivityForResult(new Intent(this, VideoActivity.class).putExtra("path", videoPath), 1005);
            });
        }

        if (data.getZizhi_urls() != null && data.getZizhi_urls().size() > 0) {
            ArrayList<LocalMedia> proofImgs = new ArrayList<>();
            for (int i = 0; i < data.getZizhi_urls().size() && i < PROOF_MAX_SIZE; i++) {
                LocalMedia img1 = new LocalMedia();
                img1.setCompressPath(data.getZizhi_urls().get(i));
                proofImgs.add(img1);
            }
            proofUrls = data.getZizhi_urls();
            proofAdapter.setData(proofImgs);
        }

        if (data.getSupplement() != null && data.getSupplement().size() > 0) {
            supplementAdapter.setData(data.getSupplement());
        }

        // The reference lists may arrive before or after the detail. Whichever comes second runs
        // the matching init, which is why both sides call it and each init checks for null.
        if (mProvinceList != null) {
            initProvince();
        }
        if (categoryList != null) {
            initCategory();
        }
        if (serviceTypeList != null) {
            initServiceType();
        }
    }

    /**
     * Selects the service type whose name matches the stored name, ignoring case. The first match
     * wins, and with no match serviceType and the label stay as they are.
     */
    private void initServiceType() {
        if (serviceTypeList == null || serviceTypeList.isEmpty()) {
            return;
        }

        if (data == null) {
            return;
        }

        if (data.getService_type_name() == null || StringUtils.isEmpty(data.getService_type_name())) {
            return;
        }

        for (int i = 0; i < serviceTypeList.size(); i++) {
            if (serviceTypeList.get(i).name.equalsIgnoreCase(data.getService_type_name())) {
                serviceType = serviceTypeList.get(i);
                break;
            }
        }

        if (serviceType != null) {
            shopType.setText(serviceType.name);
        }
    }

    /**
     * Marks the selection flags in the region tree from the loaded locations. The first matching
     * province gets its own flag, and matching cities are flagged individually.
     */
    private void initProvince() {
        if (data == null) {
            return;
        }
        if (data.getLocation() == null || data.getLocation().size() <= 0) {
            return;
        }

        boolean shopLocationFinish = false;
        // Region codes of every stored location, for membership tests during the scan.
        Set<Integer> set = new HashSet<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.getLocation().size(); i++) {
            Location location = data.getLocation().get(i);
            set.add(location.getRegion_code());
            sb.append(location.getRegion_name()).append("；");
        }

        for (int i = 0; i < mProvinceList.size(); i++) {
            CityItem cityItem = mProvinceList.get(i);
            // The nationwide entry has code 0. If the stored locations include 0, its single "all"
            // child and the entry itself are flagged and the scan ends.
            if (cityItem.region_code == 0) {
                if (set.contains(cityItem.region_code)) {
                    cityItem.child.get(0).selected = true;
                    cityItem.selected = true;
                    return;
                }
            } else {
                // A stored province code flags that province's whole child list, including the
                // "all" child.
                if (set.contains(cityItem.region_code)) {
                    if (!shopLocationFinish) {
                        shopLocationFinish = true;
                        cityItem.selected = true;
                    }
                    for (int m = 0; m < cityItem.child.size(); m++) {
                        cityItem.child.get(m).selected = true;
                    }
                    continue;
                }
                // Children are scanned from index 1 because index 0 is the inserted "all" child
                // carrying the province's own code. A matching city is flagged, and its province
                // too if no province is flagged yet.
                if (cityItem.child.size() > 1) {
                    for (int m = 1; m < cityItem.child.size(); m++) {
                        CityItem childItem = cityItem.child.get(m);
                        if (set.contains(childItem.region_code)) {
                            if (!shopLocationFinish) {
                                shopLocationFinish = true;
                                cityItem.selected = true;
                            }
                            childItem.selected = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Puts the stored categories into the classify adapter. It returns early until data has
     * loaded.
     */
    private void initCategory() {
        if (data == null) {
            return;
        }
        if (data.getCategory_new() == null || data.getCategory_new().size() <= 0) {
            return;
        }

        // keep only the first two categories
        if (data.getCategory_new().size() > 1) {
            // Removes everything after the first two entries from data's own list. The size > 1
            // check guarantees the two next() calls succeed; with four entries the third and
            // fourth are dropped.
            Iterator<ResourceCategoryNew> iterator = data.getCategory_new().iterator();
            iterator.next();
            iterator.next();
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
        }

        if (data.getCategory_new().size() > 0) {
            // Converted with toOldChild into the ResourceCategory form the adapter holds.
            classifyAdapter.setData(ResourceCategoryNew.toOldChild(data.getCategory_new()));
        }
    }

    /**
     * Loads the resource being edited and fills the form when the result is non-null. A failure is
     * silent: the form stays empty but rid stays set, so a submit would still PUT.
     */
    private void getResourceDetail() {
        showLoadingDialog();
        HttpUtil.get("shop/resource?id=" + rid, this, new OnResponseListener<ResourceDetailNew>() {

            @Override
            public void onSuccess(String msg, ResourceDetailNew result) {
                if (result != null) {
                    data = result;
                    initEditInfo();
                }
            }

            @Override
            public void anyhow() {
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int code, String failure, String url) {
            }
        });
    }

    @Override
    public void getProvinceList() {
        if (isAreaListRequesting) {
            return;
        }
        isAreaListRequesting = true;

        HttpUtil.get("tools/region", this, new OnResponseListener<List<CityItem>>() {
            @Override
            public void onSuccess(String msg, List<CityItem> list1) {
                // Rebuilt on each success, starting with the synthetic nationwide entry (code 0)
                // whose only child is an "all" item.
                mProvinceList = new ArrayList<>();
                provinceList.addAll(list1);
                CityItem all = new CityItem(0, "全国", 0, 0);
                all.child = new ArrayList<>();
                all.child.add(new CityItem(0, "全部", 0, 0));
                mProvinceList.add(all);
                if (list1 != null && list1.size() != 0) {
                    for (int i = 0; i < list1.size(); i++) {
                        CityItem parent = list1.get(i);
                        if (parent.child == null) {
                            parent.child = new ArrayList<>();
                        }
                        // Every province gets an "all" child at index 0 with its own region id and
                        // code; initProvince relies on this position when it scans from index 1.
                        parent.child.add(0, new CityItem(parent.region_id, "全部", parent.region_code, 0));
                        mProvinceList.add(parent);
                    }
                    // Selection flags are applied only when real provinces arrived; an empty reply
                    // leaves just the nationwide entry, unflagged.
                    initProvince();
                }
            }

            @Override
            public void anyhow() {
                isAreaListRequesting = false;
            }

            @Override
            public void onFailure(int code, String failure, String url) {

            }
        });
    }

    public void getCategoryList() {
        if (isCategoryListRequesting) {
            return;
        }
        isCategoryListRequesting = true;

        HttpUtil.get("category", this, new OnResponseListener<ArrayList<ResourceCategory>>() {
            @Override
            public void onSuccess(String msg, ArrayList<ResourceCategory> list1) {
                // The list is stored as returned; initCategory then fills the adapter only if the
                // edit detail is already present.
                categoryList = list1;
                initCategory();
            }

            @Override
            public void anyhow() {
                isCategoryListRequesting = false;
            }

            @Override
            public void onFailure(int code, String failure, String url) {

            }
        });
    }

    public void getServiceTypeList() {
        if (isServiceTypeListRequesting) {
            return;
        }
        isServiceTypeListRequesting = true;


        HttpUtil.get("resource/servicetype", this, new OnResponseListener<ArrayList<ResourceServiceType>>() {
            @Override
            public void onSuccess(String msg, ArrayList<ResourceServiceType> list1) {
                // Keeps the service types for the picker dialog and matches the stored service
                // type if the detail has already loaded.
                serviceTypeList = list1;
                initServiceType();
            }

            @Override
            public void anyhow() {
                isServiceTypeListRequesting = false;
            }

            @Override
            public void onFailure(int code, String failure, String url) {

            }
        });
    }

    /**
     * Clears focus from every text field and hides the keyboard before a picker opens.
     */
    public void clearEditeTextFoucus() {
        etName.clearFocus();
        etDesc.clearFocus();
        etDesc2.clearFocus();
        etContactsPhone.clearFocus();
        etPrice.clearFocus();
        Utils.hideKeyBoard(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_resource;
    }

    /**
     * Back and the toolbar arrow share onBack.
     */
    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * On the first panel it closes the screen. On the second it fades the first panel back in over
     * 300 ms and restores the label, keeping uploaded keys and the current hashMap until the next
     * validation pass replaces the map.
     */
    private void onBack() {
        if (tvOk.getText().toString().equals("下一步")) {
            finish();
            return;
        }
        svFirst.setVisibility(View.VISIBLE);
        clSecond.setVisibility(View.GONE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        svFirst.startAnimation(alphaAnimation);
        tvOk.setText("下一步");
    }

    /**
     * Picks one video from the gallery without the camera option; the result comes back as request
     * 1004.
     */
    private void selectVideo() {
        PictureSelector.create(this).openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(false)
                .isZoomAnim(true)
                .forResult(1004);
    }

    /**
     * Request codes: 1001 cover, 1002 added images, 1003 image gallery edits, 1004 video, 1005
     * video player, 1006 added proofs, 1007 proof gallery edits, 10086 tags. The picker codes
     * return early when no media list comes back; the others act only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
            if (medias == null || medias.size() == 0) {
                return;
            }
            String path = medias.get(0).getCompressPath();
            coverPath = medias.get(0).getCompressPath();
            // Clearing the key makes the next submit upload this new cover.
            coverUrl = null;
            GlideUtil.show(this, path, ivCover);
            tvAddCover.setVisibility(View.GONE);
            tvChangeCover.setVisibility(View.VISIBLE);
        } else if (requestCode == 1002) {
            List<LocalMedia> imgs = PictureSelector.obtainMultipleResult(data);
            if (imgs == null || imgs.size() == 0) {
                return;
            }
            // Adds the picked images after the existing ones. The list is cast to ArrayList for
            // the adapter, and the cleared key list forces a full re-upload on submit.
            imgAdapter.addData((ArrayList<LocalMedia>) imgs);
            tvImgCount.setText(imgAdapter.getData().size() + "/" + MAX_SIZE);
            imgUrls = null;
        } else if (requestCode == 1003 && resultCode == RESULT_OK) {
            ArrayList<LocalMedia> imgs = data.getParcelableArrayListExtra("imgs");
            imgAdapter.setData(imgs);
            tvImgCount.setText(imgs.size() + "/" + MAX_SIZE);
            imgUrls = null;
        } else if (requestCode == 1004) {
            List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
            if (medias == null || medias.size() == 0) {
                return;
            }
            // The video uses its original path; the image handlers use the compressed path.
            videoPath = medias.get(0).getPath();
            GlideUtil.show(this, videoPath, ivVideo);
            tvAddVideo.setVisibility(View.GONE);
            ivVideo.setOnClickListener(v -> {
                startActivityForResult(new Intent(this, VideoActivity.class).putExtra("path", videoPath), 1005);
            });
            videoUrl = null;
        } else if (requestCode == 1005 && resultCode == RESULT_OK) {
            videoPath = null;
            videoUrl = null;
            ivVideo.setImageDrawable(null);
            tvAddVideo.setVisibility(View.VISIBLE);
            ivVideo.setOnClickListener(v -> {
                selectVideo();
            });
        } else if (requestCode == 1006) {
            List<LocalMedia> imgs = PictureSelector.obtainMultipleResult(data);
            if (imgs == null || imgs.size() == 0) {
                return;
            }
            proofAdapter.addData((ArrayList<LocalMedia>) imgs);
            proofUrls = null;
        } else if (requestCode == 1007 && resultCode == RESULT_OK) {
            proofAdapter.setData(data.getParcelableArrayListExtra("imgs"));
            proofUrls = null;
        } else if (requestCode == 10086 && resultCode == RESULT_OK) {
            // Replaces all chips with the returned list, or clears them when it is empty. The add
            // button is hidden at 10 or more chips, as in initEditInfo.
            ArrayList<String> list = data.getStringArrayListExtra("list");
            if (list == null || list.size() <= 0) {
                flTag.removeAllViews();
                flTagAdd.setVisibility(View.VISIBLE);
                return;
            }
            flTag.removeAllViews();
            LayoutInflater flater = LayoutInflater.from(this);
            for (String s : list) {
                TextView ctv = (TextView) flater.inflate(R.layout.layout_resource_label4, flTag, false);
                ctv.setText(s);
                ctv.setOnClickListener(v -> {
                    flTagAdd.performClick();
                });
                flTag.addView(ctv);
            }
            if (flTag.getChildCount() >= 10) {
                flTagAdd.setVisibility(View.GONE);
            } else {
                flTagAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

}
