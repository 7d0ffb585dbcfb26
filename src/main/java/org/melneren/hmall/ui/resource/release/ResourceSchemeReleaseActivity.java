/*
 * Screen for composing and publishing a resource case with a title, description, cover image,
 * tags, a linked resource and either up to nine images or one video. Picker and preview screens
 * are started with fixed request codes, and onActivityResult folds each result back into the
 * adapters and fields. On release, the form is checked, then a background task uploads each local
 * file to OSS and keeps remote URLs as they are. When the uploads finish, releaseResource passes
 * the collected keys to the presenter as an image or video release. With an rid extra, the
 * presenter loads an existing case, and restoreData refills the form from it.
 */
package org.melneren.hmall.ui.resource.release;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ruffian.library.widget.RTextView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.entity.ResourceEvent;
import org.melneren.hmall.entity.ResourceScheme;
import org.melneren.hmall.entity.TagModel;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.discovery.GalleryActivity;
import org.melneren.hmall.ui.discovery.RelevanceResourceActivity;
import org.melneren.hmall.ui.discovery.VideoActivity;
import org.melneren.hmall.ui.main.LoginActivity;
import org.melneren.hmall.ui.mine.adapter.AddImgAdapter;
import org.melneren.hmall.ui.resource.adapter.DragItemTouchHelperCallback;
import org.melneren.hmall.ui.resource.adapter.TagAdapter;
import org.melneren.hmall.ui.resource.adapter.TagSpacingItemDecoration;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.greenrobot.eventbus.EventBus;

/**
 * Publishing screen; its layout comes from getLayoutId and its views are bound in initView, so no
 * view field may be used before initView has run.
 */
public class ResourceSchemeReleaseActivity extends BaseActivity {
    @BindView(R.id.et_title)
    EditText mTitleEt;

    @BindView(R.id.et_content)
    EditText mContentEt;

    @BindView(R.id.rv_tags)
    RecyclerView mTagsRv;

    @BindView(R.id.rv_images)
    RecyclerView mIvRv;

    @BindView(R.id.ll_add_cover_hint)
    LinearLayout mLlAddCoverHint;

    @BindView(R.id.rl_add_cover)
    RelativeLayout mRlAddCover;

    @BindView(R.id.tv_cover_reset)
    RTextView mTvCoverReset;

    @BindView(R.id.iv_cover)
    RoundedImageView mIvCover;

    @BindView(R.id.tv_release)
    TextView mReleaseTv;

    @BindView(R.id.id_relationship)
    TextView mRelationshipTv;


    /**
     * Loads an existing case for rid and sends the release request; it calls back into restoreData
     * and showReleaseSuccess.
     */
    private ReleaseSimplePresenter mReleaseSimplePresenter;

    private TagAdapter mTagAdapter;

    private AddImgAdapter mImgAdapter;

    /**
     * Upper bound on picked images; the add-picker asks for MAX_SIZE minus the current count, and
     * a lone video narrows the adapter to one slot.
     */
    private static final int MAX_SIZE = 9;

    /**
     * Uploaded image keys or remote URLs in display order; set to null whenever the picked images
     * change, and replaced by an empty list in releaseResource if still null.
     */
    public ArrayList<String> mImgUrls;

    private ItemTouchHelper mItemTouchHelper;

    /**
     * Id of the case being edited; -1 means a new case, and only a value above zero is sent to the
     * presenter.
     */
    private int rid = -1;

    private OSS oss;

    /**
     * Remote cover location: an http URL kept as is, or the OSS object key written after the cover
     * upload.
     */
    private String coverUrl;

    /**
     * Local cover file last uploaded; cleared when the cover is removed in the preview screen.
     */
    private String coverPath;

    /**
     * A non-empty value makes releaseResource send a video release; it holds either the video's
     * http URL or its uploaded object key.
     */
    String videoUrl;

    private String videoPath;
    /**
     * Linked resource id; stays -1 until one is chosen or restored, and release is refused while
     * it is -1.
     */
    private int releationRId = -1;

    /**
     * Starts the screen for a new case, with no rid extra.
     */
    public static void start(Activity context) {
        start(context, null);
    }

    /**
     * Opens the login screen instead when no user is logged in; the id, when given, travels as the
     * int extra "rid" read back in initView.
     */
    public static void start(Context context, Integer id) {
        if (HMAgent.get().getLoginUser() != null) {
            Intent intent = new Intent(context, ResourceSchemeReleaseActivity.class);
            if (id != null) {
                intent.putExtra("rid", id.intValue());
            }
            context.startActivity(intent);
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resource_scheme_release;
    }

    /**
     * Tags shown in the tag list; filled by restoreData and the add-tag result, read by
     * releaseResource.
     */
    private List<TagModel> mTagList = new ArrayList<>();

    @Override
    protected void initView() {
        // ButterKnife must bind the fields before any listener setup below touches them.
        super.initView();
        ButterKnife.bind(this);
        // One OSS client serves every cover, image and video upload started by the release button.
        oss = Utils.getOSS();
        findViewById(R.id.ivBack).setOnClickListener((v) -> {
            finish();
        });
        mReleaseSimplePresenter = new ReleaseSimplePresenter(this);

        //环绕模式
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        // Row direction in the flexbox manager wraps tags onto new lines, starting from the left.
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setJustifyContent(JustifyContent.FLEX_START);

        mTagsRv.setLayoutManager(manager);
        mTagsRv.addItemDecoration(new TagSpacingItemDecoration(SizeUtils.dp2px(5)));
        mTagAdapter = new TagAdapter(true);
        mTagsRv.setAdapter(mTagAdapter);


        mIvRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is given MAX_SIZE as its slot limit; isShowCover is set right after.
        mImgAdapter = new AddImgAdapter(this, MAX_SIZE);
        mImgAdapter.isShowCover = true;
        //单图模式，添加视频 Video/mp4
        //多图模式：添加图片image/png
        mIvRv.setAdapter(mImgAdapter);
        mImgAdapter.setOnAddImgListener(new AddImgAdapter.OnImgListener() {
            @Override
            public void onAddClick() {
                // Once the list holds only images, the picker offers images alone; otherwise any
                // media type is allowed. The picker limit is the slots left, e.g. with 3 images
                // picked it allows 6 more. The result returns under request code 1002.
                PictureSelector.create(mActivity)
                        .openGallery(mImgAdapter.allImg()?PictureMimeType.ofImage():PictureMimeType.ofAll())
                        .maxSelectNum(MAX_SIZE - mImgAdapter.getData().size())// 最大图片选择数量
                        .minSelectNum(0)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or
                        // 单选
                        .previewImage(true)// 是否可预览图片
                        .isCamera(true)// 是否显示拍照按钮
                        .compress(true)// 是否压缩
                        .minimumCompressSize(0)
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .sizeMultiplier(0.5f)// glide加载图片大小 0~1之间 如设置 .glideOverride()
                        // 无效
                        .forResult(1002);// 结果回调onActivityResult code
            }

            @Override
            public void onImgClick(int pos) {
                // Images open the gallery at the tapped index (result 1003); otherwise the tapped
                // item's path is played in the video screen (result 1005).
                if (mImgAdapter.allImg()) {
                    startActivityForResult(new Intent(mActivity, GalleryActivity.class)
                            .putParcelableArrayListExtra("imgs", mImgAdapter.getData())
                            .putExtra("index", pos), 1003);
                }else {
                    startActivityForResult(new Intent(mActivity, VideoActivity.class)
                            .putExtra("path", mImgAdapter.getData().get(pos).getPath()), 1005);
                }

            }
        });


        /**
         * 添加封面
         */
        mRlAddCover.setOnClickListener(v -> {
            //单选 必须图片格式
            if (coverLocalMedia == null) {
                // With no cover yet, a single-image picker opens, and its result returns as 1001.
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)// 最大图片选择数量
                        .minSelectNum(0)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(PictureConfig.SINGLE)// 多选 or
                        // 单选
                        .previewImage(true)// 是否可预览图片
                        .isCamera(true)// 是否显示拍照按钮
                        .compress(true)// 是否压缩
                        .minimumCompressSize(0)
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .sizeMultiplier(0.5f)// glide加载图片大小 0~1之间 如设置 .glideOverride()
                        // 无效
                        .forResult(1001);// 结果回调onActivityResult code
            } else {
                // An existing cover is shown alone in the gallery; result 1006 reports whether it
                // was removed there.
                ArrayList<LocalMedia> list = new ArrayList<>();
                list.add(coverLocalMedia);
                startActivityForResult(new Intent(mActivity, GalleryActivity.class)
                        .putParcelableArrayListExtra("imgs", list)
                        .putExtra("index", 0), 1006);
            }


        });

        // Replacing the cover always reopens the single-image picker and overwrites
        // coverLocalMedia through result 1001.
        mTvCoverReset.setOnClickListener(view -> {
            PictureSelector.create(mActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)// 最大图片选择数量
                    .minSelectNum(0)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.SINGLE)// 多选 or
                    // 单选
                    .previewImage(true)// 是否可预览图片
                    .isCamera(true)// 是否显示拍照按钮
                    .compress(true)// 是否压缩
                    .minimumCompressSize(0)
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .sizeMultiplier(0.5f)// glide加载图片大小 0~1之间 如设置 .glideOverride()
                    // 无效
                    .forResult(1001);// 结果回调onActivityResult code
        });

        // Drag support reorders the image list; the adapter keeps the helper so its items can
        // start a drag.
        ItemTouchHelper.Callback callback = new DragItemTouchHelperCallback();
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mIvRv);
        mImgAdapter.mItemTouchHelper = mItemTouchHelper;

        mReleaseTv.setOnClickListener(v -> {
            // Checks run in this order and stop at the first gap: title, description, cover,
            // media, tags, linked resource.
            if (TextUtils.isEmpty(mTitleEt.getText().toString())) {
                toast("请输入案例名称/地点/客户名称等");
                return;
            }
            if (TextUtils.isEmpty(mContentEt.getText().toString())) {
                toast("请输入描述~");
                return;
            }
            if (coverLocalMedia == null) {
                toast("请添加封面图片");
                return;
            }
            if (mImgAdapter.getData().size() == 0) {
                toast("请添加资源图片");
                return;
            }

            if (mTagList == null || mTagList.isEmpty()) {
                toast("请添加标签");
                return;
            }

            if(releationRId==-1){
                toast("请添加关联资源");
                return;
            }
            // The button stays disabled until every branch below turns it back on: success, video
            // callback or error.
            mReleaseTv.setEnabled(false);
            showProgressDialog("图片上传中 0.00%");
            // Uploads run off the main thread because putObject blocks; all view changes go
            // through runOnUiThread.
            Utils.async(() -> {
                try {
                    ArrayList<LocalMedia> allImg = new ArrayList<>();
                    // Copies the adapter list so the loop is not affected by the list changing
                    // during the uploads.
                    allImg.addAll(mImgAdapter.getData());
                    if (coverLocalMedia != null && !coverLocalMedia.getCompressPath().isEmpty()) {
                        //如果是网络地址，不需要上传到阿里
                        if (coverLocalMedia.getCompressPath().startsWith("http")
                                || coverLocalMedia.getCompressPath().equals(coverUrl)) {
                            coverUrl = coverLocalMedia.getCompressPath();
                        } else {
                            coverPath = coverLocalMedia.getCompressPath();
                            String coverFile = Utils.getPngOssPath();
                            PutObjectRequest put = new PutObjectRequest("haimo", coverFile, coverPath);
                            put.setProgressCallback((request, currentSize, totalSize) -> {
                                runOnUiThread(() -> {
                                    setProgressDialogMessage("封面图片上传中 " + Utils.formatDouble(100.0 * currentSize / totalSize) + "%");
                                });
                            });
                            // Blocking upload under the fixed bucket name; an exception here jumps
                            // to the catch and shows the upload error.
                            oss.putObject(put);
                            coverUrl = coverFile;
                            // The cover media is rewritten to its key, so a second release press
                            // matches coverUrl and skips the upload.
                            coverLocalMedia.setPath(coverFile);
                            coverLocalMedia.setCompressPath(coverUrl);
                        }

                    }


                    ArrayList<String> imgUrls = new ArrayList<>();
                    for (int i = 0; i < allImg.size(); i++) {
                        // Images upload their compressed file, but a video uses its original path
                        // and sets isVideo.
                        String path = allImg.get(i).getCompressPath();
                        boolean isVideo = false;
                        if (allImg.get(i).getMimeType().contains("video")) {
                            path = allImg.get(i).getPath();
                            videoPath = path;
                            isVideo = true;
                        }
                        //如果是网络地址，不需要上传到阿里
                        if (path.startsWith("http")) {
                            if (isVideo) {
                                videoUrl = path;
                            } else {
                                imgUrls.add(path);
                            }
                            continue;
                        }
                        // Each upload gets a fresh key from Utils; a video uses the mp4 key form
                        // instead.
                        String objectKey = Utils.getPngOssPath();
                        if (isVideo) {
                            objectKey = Utils.getMp4OssPath();
                        }

                        PutObjectRequest put = new PutObjectRequest("haimo", objectKey, path);
                        // Copies for the lambda, which needs effectively final values.
                        int finalI = i;
                        boolean finalIsVideo = isVideo;
                        put.setProgressCallback((request, currentSize, totalSize) -> {
                            // The number shown is one-based, e.g. i = 2 gives the third image; a
                            // video shows its own label instead.
                            String basePage = "第" + (finalI + 1) + "张图片上传中 ";
                            if (finalIsVideo) {
                                basePage = "视频上传中";
                            }
                            String finalBasePage = basePage;
                            runOnUiThread(() -> {
                                setProgressDialogMessage(finalBasePage + Utils.formatDouble(100.0 * currentSize / totalSize) + "%");
                            });
                        });
                        if (isVideo) {
                            String finalObjectKey = objectKey;
                            // A video upload runs asynchronously; the release is issued from its
                            // success callback, so the loop ends at the return below.
                            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                    runOnUiThread(() -> {
                                        dismissProgressDialog();
                                        mReleaseTv.setEnabled(true);
                                        // videoUrl is set on the main thread before
                                        // releaseResource, so the video branch is taken.
                                        videoUrl = finalObjectKey;
                                        releaseResource();

                                    });
                                }

                                @Override
                                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                    // 请求异常。
                                    if (clientExcepion != null) {
                                        // 本地异常，如网络异常等。
                                        LogUtil.d(clientExcepion.getMessage());
                                    }
                                    // Either exception may be null; each non-null one is logged
                                    // before the error is shown.
                                    if (serviceException != null) {
                                        // 服务异常。
                                        LogUtil.d(serviceException.getMessage());
                                    }

                                    runOnUiThread(() -> {
                                        dismissProgressDialog();
                                        mReleaseTv.setEnabled(true);
                                        toast("上传出错");
                                    });
                                }
                            });
                            //异步上传，发布在回调中进行，此处直接结束
                            return;

                        } else {
                            oss.putObject(put);
                        }

                        imgUrls.add(objectKey);
                    }
                    // Reached once the loop finishes without a video upload; the collected list
                    // becomes mImgUrls before release.
                    runOnUiThread(() -> {
                        dismissProgressDialog();
                        mReleaseTv.setEnabled(true);
                        mImgUrls = imgUrls;
                        releaseResource();

                    });

                } catch (Exception e) {
                    // Any failure in a blocking upload ends up here; no release is sent, and the
                    // button is enabled again.
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        dismissProgressDialog();
                        mReleaseTv.setEnabled(true);
                        toast("上传出错");
                    });
                }

            });


        });


        // Without extras, getExtras returns null and the exception is caught, so rid stays -1; the
        // presenter is then not asked to load.
        try {
            Bundle extras = getIntent().getExtras();
            rid = extras.getInt("rid", -1);
            mReleaseSimplePresenter.loadData(rid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发布
     */
    final void releaseResource() {
        // Sends the release using the fields the upload step left behind: coverUrl, mImgUrls,
        // videoUrl and the two ids.
        ArrayList<String> tags = new ArrayList<>();
        for (TagModel tm : mTagList) {
            tags.add(tm.getTag());
        }
        if (mImgUrls == null) {
            mImgUrls = new ArrayList<>();
        }
        // An empty videoUrl means an image release; otherwise the video release also carries
        // mImgUrls.
        if (TextUtils.isEmpty(videoUrl)) {
            //发布
            mReleaseSimplePresenter.releaseImage(mTitleEt.getText().toString(),
                    tags, coverUrl, mImgUrls, mContentEt.getText().toString(), (rid > 0 ? rid + "" : ""), (releationRId > 0 ? releationRId + "" : ""));
        } else {
            mReleaseSimplePresenter.releaseVideo(mTitleEt.getText().toString(),
                    tags, mContentEt.getText().toString(),
                    coverUrl,
                    videoUrl, mImgUrls, (rid > 0 ? rid + "" : ""), (releationRId > 0 ? releationRId + "" : ""));
        }

    }


    /**
     * Current cover: set by picker result 1001 or by restoreData, cleared by result 1006; release
     * needs it non-null.
     */
    private LocalMedia coverLocalMedia = null;

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty or cancelled pick returns early and keeps the old cover.
        if (requestCode == 1001) {
            List<LocalMedia> tempResult = PictureSelector.obtainMultipleResult(data);
            if (tempResult == null || tempResult.size() == 0) {
                return;
            }
            coverLocalMedia = tempResult.get(0);
            GlideUtil.show(this, coverLocalMedia.getPath(), mIvCover);
            mLlAddCoverHint.setVisibility(View.GONE);
            mTvCoverReset.setVisibility(View.VISIBLE);

        } else if (requestCode == 1002) {
            List<LocalMedia> tempResult = PictureSelector.obtainMultipleResult(data);
            if (tempResult == null || tempResult.size() == 0) {
                return;
            }
            Log.d("chhh", "onActivityResult: " + GsonUtils.toJson(tempResult));

            // A single picked video shrinks the adapter to one slot; any other pick restores nine.
            if (tempResult.size() == 1 && tempResult.get(0).getMimeType().contains("video")) {
                mImgAdapter.updateImgSize(1);
            } else {
                mImgAdapter.updateImgSize(MAX_SIZE);
            }

            mImgAdapter.addData((ArrayList<LocalMedia>) tempResult);

            // The picked media changed, so earlier upload keys are dropped.
            mImgUrls = null;

        } else if (requestCode == 1003) {
            // The gallery returns its possibly edited list, which replaces the adapter data.
            if (resultCode == Activity.RESULT_OK) {
                //有可能从详情返回，图片有更新
                ArrayList<LocalMedia> imgs = data.getParcelableArrayListExtra("imgs");
                mImgAdapter.setData(imgs);
                mImgUrls = null;
            }

        } else if (requestCode == AddTagActivity.REQ_ADD_TAGS && resultCode == AddTagActivity.RES_ADD_TAGS) {
            if (data != null) {
                TagModel tag = (TagModel) data.getSerializableExtra("extraTags");
                if (mTagList.size() > 9) {
                    ToastUtils.showShort("最多只能添加10个");
                } else if (tag != null) {
                    mTagList.add(tag);
                    mTagAdapter.setNewData(mTagList);
                }
            }

        } else if (requestCode == 1004) {
            //添加关联资源
            if (resultCode == RESULT_OK) {
                // A missing rid extra gives -1, which blocks release again.
                releationRId = data.getIntExtra("rid", -1);
                String title = data.getStringExtra("title");
                if (title != null) {
                    mRelationshipTv.setText("关联资源:" + title);
                }

            }
        } else if (requestCode == 1005) {
            // Returning OK from the video screen removes the video and empties the media list.
            if (resultCode == Activity.RESULT_OK) {
                videoPath = null;
                videoUrl = null;
                mImgAdapter.setData(new ArrayList<>());

            }

        } else if (requestCode == 1006) {
            if (resultCode == Activity.RESULT_OK) {
                //有可能从详情返回，图片有更新
                ArrayList<LocalMedia> imgs = data.getParcelableArrayListExtra("imgs");
                // An empty list means the cover was deleted in the gallery, so all cover state and
                // the placeholder view are reset.
                if (imgs.size() == 0) {
                    coverLocalMedia = null;
                    coverPath = null;
                    coverUrl = null;
                    mLlAddCoverHint.setVisibility(View.VISIBLE);
                    mTvCoverReset.setVisibility(View.GONE);
                    mIvCover.setImageResource(R.drawable.shape_gray_corner2);
                }

            }

        }


    }

    public void showOpenVip() {

    }

    public void showReleaseSuccess() {
        // After the prompt is confirmed, a ResourceEvent is posted on the EventBus and the screen
        // closes.
        AlertUtil.prompt(mActivity,
                "资源案例将在2~3个工作日内审核完毕，\n节假日顺延",
                v -> {
                    EventBus.getDefault().post(new ResourceEvent(1, 1));
                    finish();
                });

    }

    @OnClick(R.id.id_relationship)
    void addRelationship() {
        // Opens the resource picker in scheme mode; the choice comes back as request code 1004.
        Intent intent = new Intent(this, RelevanceResourceActivity.class);
        intent.putExtra("isResourceScheme", true);
        startActivityForResult(intent, 1004);
    }

    @OnClick(R.id.id_add_tags)
    void addTags() {
        // AddTagActivity returns its tag under REQ_ADD_TAGS, which is handled in onActivityResult.
        AddTagActivity.start(this);
    }

    /**
     * Fills the form from a loaded case; remote paths start with http, so the upload step reuses
     * them instead of uploading again.
     */
    public void restoreData(ResourceScheme info) {
        mTitleEt.setText(info.getTitle());
        if (info.getCover_img() != null && !info.getCover_img().isEmpty()) {
            // Path and compress path are both set to the remote cover, since the upload step reads
            // the compress path.
            coverLocalMedia = new LocalMedia();
            coverLocalMedia.setPath(info.getCover_img());
            coverLocalMedia.setCompressPath(info.getCover_img());

            GlideUtil.show(this, coverLocalMedia.getPath(), mIvCover);
            mLlAddCoverHint.setVisibility(View.GONE);
            mTvCoverReset.setVisibility(View.VISIBLE);
        }
        ArrayList<LocalMedia> imgs = new ArrayList<>();
        // A stored video becomes one media entry whose MIME type contains "video", so the adapter
        // and upload loop treat it as a video.
        if (!TextUtils.isEmpty(info.getVideo_url())) {
            LocalMedia media = new LocalMedia();
            media.setPath(info.getVideo_url());
            media.setMimeType("video");
            imgs.add(media);
            mImgAdapter.setData(imgs);
        } else {
            // Each image URL is set as both path and compress path, so the upload loop keeps it as
            // a remote URL.
            if (!info.getImgs().isEmpty()) {
                for (int i = 0; i < info.getImgs().size(); i++) {
                    String imgUrl = info.getImgs().get(i);
                    LocalMedia media = new LocalMedia();
                    media.setPath(imgUrl);
                    media.setCompressPath(imgUrl);
                    imgs.add(media);
                }
                mImgAdapter.setData(imgs);
            }
        }
        mContentEt.setText(info.getContent());

        // Stored tags are appended to mTagList rather than replacing it.
        if (info.getTags() != null && !info.getTags().isEmpty()) {
            for (String t : info.getTags()) {
                mTagList.add(new TagModel(t));
            }
            mTagAdapter.setNewData(mTagList);
        }

        // A linked resource restores releationRId, so release is not blocked on that check.
        if(info.getResource()!=null){
            releationRId = info.getResource().getId();
            mRelationshipTv.setText("关联资源:"+info.getResource().getName());
        }


    }
}
