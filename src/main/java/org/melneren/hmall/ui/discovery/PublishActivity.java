/*
 * Builds and sends a post made of text plus either up to nine images or one video with a cover
 * image, optionally linked to a resource id. Media come from the intent, or from the picker,
 * gallery and video screens returning through onActivityResult, which clears whichever uploaded
 * keys no longer match the selection. The publish click can run several times for one post: each
 * pass uploads whatever is still missing to OSS, and VideoUploadCallback, CoverUploadCallback or
 * the image worker store the resulting object key and click again. Once every key exists, the JSON
 * post goes out and PublishResponseListener handles the answer.
 */
package org.melneren.hmall.ui.discovery;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.discovery.adapter.PublishAdapter;
import org.melneren.hmall.ui.utils.PicDragHelperCallback;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;

/**
 * Acts as PublishAdapter's OnImgChangeListener; see onChange for what a change resets.
 */
public class PublishActivity extends BaseActivity implements PublishAdapter.OnImgChangeListener {
    private ImageView ivBack;
    /**
     * Package-private so the upload and response callbacks can re-enable it and click it to resume
     * publishing.
     */
    TextView tvPublish;
    private EditText etContent;
    private RecyclerView recyclerView;
    private FrameLayout flVideo;
    private RoundedImageView ivVideo;
    private TextView tvRelevance, tvDelete;
    private LinearLayout llDelete;
    private ImageView ivDelete;
    private PublishActivity mActivity;
    private PublishAdapter adapter;
    private ItemTouchHelper helper;
    private PicDragHelperCallback picDragHelperCallback;
    /**
     * Local file paths of the chosen video and of the cover frame saved from it; a non-null
     * videoPath puts the screen in video mode.
     */
    private String videoPath, videoCoverPath;
    /**
     * OSS object keys of the uploaded video and cover, written by the upload callbacks; null means
     * that file still has to be uploaded on the next publish click.
     */
    String videoUrl, videoCoverUrl;
    /**
     * Object keys of the uploaded images in list order, or null when the images must be uploaded
     * again.
     */
    public ArrayList<String> imgUrls;
    private OSS oss;
    /**
     * Background colours of the delete strip: color1 while dragging, the more opaque color2 while
     * the dragged image is over the strip.
     */
    private int color1, color2;
    /**
     * Linked resource id and title from RelevanceResourceActivity; rid 0 means nothing is linked,
     * and the request then leaves rid out.
     */
    private int rid = 0;
    private String title = null;

    private void assignViews() {
        ivBack = findViewById(R.id.ivBack);
        tvPublish = findViewById(R.id.tvPublish);
        etContent = findViewById(R.id.etContent);
        recyclerView = findViewById(R.id.recyclerView);
        flVideo = findViewById(R.id.flVideo);
        ivVideo = findViewById(R.id.ivVideo);
        tvRelevance = findViewById(R.id.tvRelevance);
        llDelete = findViewById(R.id.llDelete);
        ivDelete = findViewById(R.id.ivDelete);
        tvDelete = findViewById(R.id.tvDelete);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_discovery;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        assignViews();
        ivBack.setOnClickListener(v -> finish());
        mActivity = this;
        color1 = Color.parseColor("#99FF0000");
        color2 = Color.parseColor("#BBFF0000");
        oss = Utils.getOSS();
        // A missing mediaList extra is replaced by an empty list below, before it is used.
        ArrayList<LocalMedia> list = getIntent().getParcelableArrayListExtra("mediaList");
        videoPath = getIntent().getStringExtra("videoPath");
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PublishAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setPicClickListener(new PublishAdapter.PicClickListener() {
            @Override
            public void onPicClick(View view, int pos) {
                Intent intent = new Intent(PublishActivity.this, GalleryActivity.class)
                        .putParcelableArrayListExtra("imgs", adapter.getList())
                        .putExtra("index", pos);
                startActivityForResult(intent, 1002);
            }

            @Override
            public void onAddClick(View view) {
                // With an empty list the user chooses between one video (code 1001) and up to nine
                // images (code 1000); once images exist, only more images can be added.
                if (adapter.getList().size() == 0) {
                    AlertUtil.publish(mActivity, new AlertUtil.OnPublishListener() {
                        @Override
                        public void onVideoClick() {
                            PictureSelector.create(mActivity)
                                    .openGallery(PictureMimeType.ofVideo())
                                    .maxSelectNum(1)
                                    .minSelectNum(0)
                                    .imageSpanCount(4)
                                    .selectionMode(PictureConfig.MULTIPLE)
                                    .previewImage(true)
                                    .isCamera(false)
                                    .isZoomAnim(true)
                                    .forResult(1001);
                        }

                        @Override
                        public void onPicClick() {
                            PictureSelector.create(mActivity)
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(9)
                                    .minSelectNum(0)
                                    .imageSpanCount(4)
                                    .selectionMode(PictureConfig.MULTIPLE)
                                    .previewImage(true)
                                    .isCamera(true)
                                    .isZoomAnim(true)
                                    .enableCrop(false)
                                    .compress(true)
                                    .minimumCompressSize(0)
                                    .forResult(1000);
                        }
                    });
                } else {
                    // Caps the pick at the room left under nine images; for example, 3 already
                    // chosen allows 6 more.
                    int n = 9 - adapter.getList().size();
                    PictureSelector.create(mActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(n)
                            .minSelectNum(0)
                            .imageSpanCount(4)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .previewImage(true)
                            .isCamera(true)
                            .isZoomAnim(true)
                            .enableCrop(false)
                            .compress(true)
                            .minimumCompressSize(0)
                            .forResult(1000);
                }
            }
        });
        // The drag callback gets the delete strip so it can tell when a dragged image is over it;
        // the listener below animates and relabels that strip.
        picDragHelperCallback = new PicDragHelperCallback(adapter, llDelete);
        picDragHelperCallback.setScale(1.3f);
        picDragHelperCallback.setAlpha(0.9f);
        helper = new ItemTouchHelper(picDragHelperCallback);
        helper.attachToRecyclerView(recyclerView);
        picDragHelperCallback.setDragListener(new PicDragHelperCallback.DragListener() {
            @Override
            public void onDragStart() {
                ivDelete.setImageResource(R.drawable.ic_edit_delete);
                llDelete.setBackgroundColor(color1);
                tvDelete.setText("拖动到此处删除");
                // Slides the strip up from one strip height below its place to its laid-out
                // position; onDragFinish slides it back down.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(llDelete, "translationY", llDelete.getHeight(), 0);
                objectAnimator.setDuration(300);
                objectAnimator.start();
            }

            @Override
            public void onDragFinish(boolean isDeleted) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(llDelete, "translationY", 0, llDelete.getHeight());
                objectAnimator.setDuration(300);
                objectAnimator.start();
            }

            @Override
            public void onDragAreaChange(boolean isEnd2StartArea, boolean isFinish) {
                // Area changes reported together with the end of a drag are ignored, so the strip
                // keeps its last look while it slides away.
                if(isFinish) return;
                if (isEnd2StartArea) {
                    ivDelete.setImageResource(R.drawable.ic_edit_deleted);
                    llDelete.setBackgroundColor(color2);
                    tvDelete.setText("松手即可删除");
                } else {
                    ivDelete.setImageResource(R.drawable.ic_edit_delete);
                    llDelete.setBackgroundColor(color1);
                    tvDelete.setText("拖动到此处删除");
                }
            }
        });
        // Sends the current link so the chooser can show it; the choice comes back under code
        // 1004.
        tvRelevance.setOnClickListener(v -> startActivityForResult(new Intent(this, RelevanceResourceActivity.class)
                .putExtra("rid", rid)
                .putExtra("title", title), 1004));
        if (list == null) {
            list = new ArrayList<>();
        }
        // A videoPath extra wins: the image grid is hidden and any mediaList is not loaded into
        // the adapter.
        if (videoPath != null) {
            recyclerView.setVisibility(View.GONE);
            flVideo.setVisibility(View.VISIBLE);
            GlideUtil.show(this, videoPath, ivVideo);
            // The cover frame is saved to a local file now, so the publish click can upload it
            // later.
            videoCoverPath = Utils.saveVideoCover(videoPath, this);
            flVideo.setOnClickListener(v -> startActivityForResult(new Intent(this, VideoActivity.class)
                    .putExtra("path", videoPath), 1003));
        } else {
            flVideo.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setList(list);
        }
        // Missing uploads run first; each finished upload clicks this button again to continue
        tvPublish.setOnClickListener(v -> {
            // Text is checked first, so no upload starts for a post that would be refused anyway.
            String content = etContent.getText().toString();
            if (content.equals("")) {
                toast("请输入内容");
                return;
            }
            // In image mode at least one image is required; video mode already has its video.
            if (videoPath == null) {
                if (adapter.getList().size() == 0) {
                    toast("请添加图片或视频");
                    return;
                }
            }
            String urls_str = null;
            String video_url = null;
            if (videoPath != null) {
                // Video mode uploads in two rounds, the video first and then the cover. Each round
                // is started by a separate click and ends in a return.
                if (videoUrl == null) {
                    tvPublish.setEnabled(false);
                    showProgressDialog("视频上传中 0.00%");
                    String ossPath = Utils.getMp4OssPath();
                    PutObjectRequest put = new PutObjectRequest("haimo", ossPath, videoPath);
                    put.setProgressCallback((request, currentSize, totalSize) ->
                            runOnUiThread(() -> setProgressDialogMessage("视频上传中 " + Utils.formatDouble(currentSize * 100.0 / totalSize) + "%")));
                    // This put is asynchronous; VideoUploadCallback stores ossPath as videoUrl and
                    // clicks again, or re-enables the button on failure.
                    oss.asyncPutObject(put, new VideoUploadCallback(this, ossPath));
                    return;
                }
                if (videoCoverUrl == null) {
                    tvPublish.setEnabled(false);
                    showProgressDialog("封面上传中 0.00%");
                    String ossPath = Utils.getPngOssPath();
                    PutObjectRequest put = new PutObjectRequest("haimo", ossPath, videoCoverPath);
                    put.setProgressCallback((request, currentSize, totalSize) ->
                            runOnUiThread(() -> setProgressDialogMessage("封面上传中 " + Utils.formatDouble(currentSize * 100.0 / totalSize) + "%")));
                    oss.asyncPutObject(put, new CoverUploadCallback(this, ossPath));
                    return;
                }
                // In video mode the cover key goes into the imgs field and the video key into
                // video_url.
                urls_str = videoCoverUrl;
                video_url = videoUrl;
            } else {
                if (imgUrls == null) {
                    tvPublish.setEnabled(false);
                    showProgressDialog("第1张图片上传中 0.00%");
                    // Images are uploaded one after another with the blocking putObject on a
                    // background task, so the dialog can name the image number.
                    Utils.async(() -> {
                        try {
                            ArrayList<String> imgUrls = new ArrayList<>();
                            for (int i = 0; i < adapter.getList().size(); i++) {
                                String ossPath = Utils.getPngOssPath();
                                PutObjectRequest put = new PutObjectRequest("haimo", ossPath, adapter.getList().get(i).getCompressPath());
                                // Captures a final 1-based copy of the index for the progress
                                // lambda.
                                int j = i + 1;
                                put.setProgressCallback((request, currentSize, totalSize) ->
                                        runOnUiThread(() -> setProgressDialogMessage("第" + j + "张图片上传中 " + Utils.formatDouble(currentSize * 100.0 / totalSize) + "%")));
                                oss.putObject(put);
                                // Keys are collected in list order, so imgUrls matches the grid
                                // order at upload time.
                                imgUrls.add(ossPath);
                            }
                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                tvPublish.setEnabled(true);
                                // Only a complete run stores the keys. The field is set on the UI
                                // thread, and the click then reaches the posting step.
                                this.imgUrls = imgUrls;
                                tvPublish.performClick();
                            });
                        } catch (Exception e) {
                            // Any failure throws away the keys gathered so far, so the next click
                            // uploads every image again.
                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                tvPublish.setEnabled(true);
                                toast("上传出错");
                            });
                        }
                    });
                    return;
                }
                // Joins the image keys with Utils.listToString for the imgs field.
                urls_str = Utils.listToString(imgUrls);
            }
            Map<String, Object> map = new HashMap<>();
            map.put("content", content);
            map.put("imgs", urls_str);
            if (video_url != null) {
                map.put("video_url", video_url);
            }
            if (rid != 0) {
                map.put("rid", rid);
            }
            // The button stays disabled until PublishResponseListener re-enables it, so taps are
            // ignored while the request runs.
            tvPublish.setEnabled(false);
            showProgressDialog("发布中...");
            HttpUtil.postJson("publish", this, map, new PublishResponseListener(this));
        });
    }

    @Override
    public void onChange() {
        // Called by PublishAdapter when its images change; clearing imgUrls makes the next publish
        // upload the current list.
        imgUrls = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // New images are appended and switch the screen to image mode, dropping any video and all
        // uploaded keys.
        if (requestCode == 1000) {
            ArrayList<LocalMedia> list = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
            int size = list.size();
            if (size > 0) {
                adapter.addItem(list);
                flVideo.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                videoPath = null;
                videoUrl = null;
                videoCoverPath = null;
                videoCoverUrl = null;
                imgUrls = null;
            }
        } else if (requestCode == 1001) {
            ArrayList<LocalMedia> list = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
            int size = list.size();
            // A picked video switches to video mode: it takes the first result, saves a fresh
            // cover frame and clears every key.
            if (size > 0) {
                videoPath = list.get(0).getPath();
                videoCoverPath = Utils.saveVideoCover(videoPath, this);
                recyclerView.setVisibility(View.GONE);
                flVideo.setVisibility(View.VISIBLE);
                GlideUtil.show(this, videoPath, ivVideo);
                flVideo.setOnClickListener(v -> startActivityForResult(new Intent(this, VideoActivity.class)
                        .putExtra("path", videoPath), 1003));
                videoUrl = null;
                videoCoverUrl = null;
                imgUrls = null;
            }
        } else if (requestCode == 1003) {
            // VideoActivity returning RESULT_OK is treated as removing the video: the grid comes
            // back empty and all video state is cleared.
            if (resultCode == RESULT_OK) {
                adapter.getList().clear();
                adapter.notifyDataSetChanged();
                videoPath = null;
                flVideo.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                videoUrl = null;
                videoCoverPath = null;
                videoCoverUrl = null;
                imgUrls = null;
            }
        } else if (requestCode == 1002) {
            // GalleryActivity always finishes with RESULT_OK and its remaining list, which
            // replaces the adapter's list.
            if (resultCode == RESULT_OK) {
                ArrayList<LocalMedia> list_init2 = data.getParcelableArrayListExtra("imgs");
                adapter.setList(list_init2);
                videoPath = null;
                videoUrl = null;
                imgUrls = null;
                videoCoverPath = null;
                videoCoverUrl = null;
            }
        } else if (requestCode == 1004) {
            if (resultCode == RESULT_OK) {
                // A missing rid extra falls back to 0, which unlinks the resource.
                rid = data.getIntExtra("rid", 0);
                title = data.getStringExtra("title");
                if (title != null) {
                    tvRelevance.setText("关联资源-" + title);
                } else {
                    tvRelevance.setText("关联资源");
                }
            }
        }
    }
}
