/*
 * Collects a feedback text plus either pictures (at most nine through the picker) or one video,
 * uploads the media to OSS, then posts the text and the uploaded object paths to tools/feedback.
 * Picker and preview screens report back through onActivityResult, which fills the adapter or the
 * video fields and clears upload results of the other kind. onChange drops the picture upload list
 * when the adapter's pictures change. The publish click handler works in stages: each missing
 * upload is started, stores its OSS path in a field on success and calls performClick, so the
 * handler runs again and skips finished steps until the final request is sent.
 */
package org.melneren.hmall.ui.mine;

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

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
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
import org.melneren.hmall.ui.discovery.GalleryActivity;
import org.melneren.hmall.ui.discovery.VideoActivity;
import org.melneren.hmall.ui.discovery.adapter.PublishAdapter;
import org.melneren.hmall.ui.utils.PicDragHelperCallback;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * 用户反馈
 */
public class UserFeedbackActivity extends BaseActivity implements PublishAdapter.OnImgChangeListener {
    /**
     * Kept so the anonymous listeners below can hand the activity to the picker and the dialog,
     * where this would refer to the listener itself.
     */
    private UserFeedbackActivity mActivity;

    private EditText etContent;
    TextView tvPublish;
    private RecyclerView recyclerView;
    private LinearLayout llDelete;
    private ImageView ivDelete;
    private TextView tvDelete;

    private PublishAdapter adapter;
    private OSS oss;
    private PicDragHelperCallback picDragHelperCallback;
    private ItemTouchHelper helper;
    /**
     * Background of the delete strip: color1 while a picture is dragged, color2 (higher alpha, so
     * more opaque) while it is over the strip.
     */
    private int color1;
    private int color2;

    private FrameLayout flVideo;
    private RoundedImageView ivVideo;
    private ImageView ivBack;

    /**
     * 视频文件路径
     */
    private String videoPath;

    /**
     * 视频在OSS上的路径
     */
    String videoUrl;

    /**
     * 视频封面在OSS上的路径
     */
    String videoCoverUrl;

    /**
     * Local file of the cover frame saved from the chosen video; it is uploaded as a separate
     * object before the feedback is posted.
     */
    private String videoCoverPath;

    /**
     * 图片在OSS上的路径列表
     */
    public ArrayList<String> imgUrls;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_feedback;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    private void assignViews(){
        ivBack = (ImageView)findViewById(R.id.ivBack);
        tvPublish = (TextView)findViewById(R.id.tvPublish);
        etContent = (EditText)findViewById(R.id.etContent);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        flVideo = (FrameLayout) findViewById(R.id.flVideo);
        ivVideo = (RoundedImageView) findViewById(R.id.ivVideo);
        llDelete = (LinearLayout) findViewById(R.id.llDelete);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        tvDelete = (TextView) findViewById(R.id.tvDelete);
    }

    @Override
    protected void initView() {

        assignViews();

        ivBack.setOnClickListener(view -> finish());
        mActivity = this;

        color1 = Color.parseColor("#99FF0000");
        color2 = Color.parseColor("#BBFF0000");

        // One OSS client serves every upload in the publish handler: video, cover and pictures.
        oss = Utils.getOSS();

        //设置数据
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PublishAdapter(this);
        recyclerView.setAdapter(adapter);

        //监听图片点击与添加按钮的点击
        adapter.setPicClickListener(new PublishAdapter.PicClickListener() {
            @Override
            public void onPicClick(View view, int position) {
                //查看大图
                startActivityForResult(new Intent(UserFeedbackActivity.this, GalleryActivity.class)
                        .putParcelableArrayListExtra("imgs", adapter.getList())
                        .putExtra("index", position), 1002);
            }

            @Override
            public void onAddClick(View view) {
                //添加图片
                if(adapter.getList().size() == 0){
                    // With no pictures yet, a dialog offers a video (request 1001, one item, no
                    // camera) or pictures (request 1000, up to nine, compressed). Once any picture
                    // is present, only more pictures can be added.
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
                    // Caps the picker at the remaining room: with 4 pictures already, 9 - 4 = 5
                    // more may be chosen, so this path keeps the total at nine or fewer.
                    PictureSelector.create(mActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(9 - adapter.getList().size())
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

        //拖拽排序辅助类
        picDragHelperCallback = new PicDragHelperCallback(adapter, llDelete);
        picDragHelperCallback.setScale(1.3f);
        picDragHelperCallback.setAlpha(0.9f);
        // ItemTouchHelper drives drag reordering. The callback is given llDelete and reports
        // through the listener below whether the dragged picture is over it.
        helper = new ItemTouchHelper(picDragHelperCallback);
        helper.attachToRecyclerView(recyclerView);

        picDragHelperCallback.setDragListener(new PicDragHelperCallback.DragListener() {
            @Override
            public void onDragStart() {
                //拖拽开始时底部删除区域滑入
                ivDelete.setImageResource(R.drawable.ic_edit_delete);
                // Resets the strip to its idle look first, since the previous drag may have left
                // it in the over-the-strip state.
                llDelete.setBackgroundColor(color1);
                tvDelete.setText("拖动到此处删除");
                // Slides the strip up from one full height below its place (translationY = height)
                // to 0 in 300 ms; onDragFinish runs the same move in reverse.
                ObjectAnimator animator = ObjectAnimator.ofFloat(llDelete, "translationY", llDelete.getHeight(), 0f);
                animator.setDuration(300);
                animator.start();
            }

            @Override
            public void onDragFinish(boolean inArea) {
                //拖拽结束时底部删除区域滑出
                ObjectAnimator animator = ObjectAnimator.ofFloat(llDelete, "translationY", 0f, llDelete.getHeight());
                animator.setDuration(300);
                animator.start();
            }

            @Override
            public void onDragAreaChange(boolean inArea, boolean isDropped) {
                // After a drop the strip is left as it is while it slides out, so a late area
                // change cannot flip its text and colour.
                if(isDropped){
                    return;
                }
                if(inArea){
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

        tvPublish.setOnClickListener(view -> {
            //发布
            String content = etContent.getText().toString();
            // Text is required even when pictures or a video are attached.
            if(content.equals("")){
                toast("请输入内容");
                return;
            }
            //内容检查通过
            String url = null;
            // Filled by the branches below and read when the request map is built; both stay null
            // for a text-only post.
            String image = null;
            // Video takes priority over pictures. videoPath is set only by the video picker and is
            // cleared by the picture, gallery and video-page results.
            if(videoPath != null){
                //是视频
                url = videoUrl;
                if(url == null){
                    // Disabled while the upload runs so another tap cannot start a second upload
                    // of the same file.
                    tvPublish.setEnabled(false);
                    //尚未上传视频
                    showProgressDialog("视频上传中 0.00%");
                    String mp4OssPath = Utils.getMp4OssPath();
                    // Uploads the local video to the fixed bucket under the object path returned
                    // by Utils.getMp4OssPath.
                    PutObjectRequest put = new PutObjectRequest("haimo", mp4OssPath, videoPath);
                    // Progress is posted to the UI thread before it touches the dialog: 512 of
                    // 2048 bytes gives 512 * 100.0 / 2048 = 25.0, then formatted by
                    // Utils.formatDouble.
                    put.setProgressCallback((request, currentSize, totalSize) -> runOnUiThread(() -> setProgressDialogMessage("视频上传中 "+ Utils.formatDouble(currentSize * 100.0 / totalSize) + "%")));
                    oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                tvPublish.setEnabled(true);
                                // Storing the path before performClick makes the rerun skip this
                                // step and go on to the cover upload.
                                videoUrl = mp4OssPath;
                                tvPublish.performClick();
                            });
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            if (clientException != null) {
                                LogUtil.d(clientException.getMessage());
                            }
                            if (serviceException != null) {
                                LogUtil.d(serviceException.getMessage());
                            }
                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                tvPublish.setEnabled(true);
                                toast("上传出错");
                            });
                        }
                    });
                    // Stops here; publishing resumes only through the performClick in the success
                    // callback, and a failure just re-enables the button for a retry.
                    return;
                }
                image = videoCoverUrl;
                // The cover is handled only after videoUrl is stored, and follows the same
                // store-then-click pattern with its own progress text.
                if(image == null){
                    tvPublish.setEnabled(false);
                    //尚未上传视频封面（截图）
                    showProgressDialog("封面上传中 0.00%");
                    String pngOssPath = Utils.getPngOssPath();
                    PutObjectRequest put = new PutObjectRequest("haimo", pngOssPath, videoCoverPath);
                    put.setProgressCallback((request, currentSize, totalSize) -> runOnUiThread(() -> setProgressDialogMessage("封面上传中 "+ Utils.formatDouble(currentSize * 100.0 / totalSize) + "%")));
                    oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                tvPublish.setEnabled(true);
                                videoCoverUrl = pngOssPath;
                                tvPublish.performClick();
                            });
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            if (clientException != null) {
                                LogUtil.d(clientException.getMessage());
                            }
                            if (serviceException != null) {
                                LogUtil.d(serviceException.getMessage());
                            }
                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                tvPublish.setEnabled(true);
                                toast("上传出错");
                            });
                        }
                    });
                    return;
                }
            } else if(adapter.getList().size() > 0){
                //是否已经上传好图片
                if(imgUrls == null){
                    // imgUrls stays null until every picture has uploaded. onChange and each
                    // picker or gallery result reset it, so changed pictures are uploaded again.
                    tvPublish.setEnabled(false);
                    //未上传图片
                    showProgressDialog("第1张图片上传中 0.00%");
                    // Uploads run one after another on a background task with the blocking
                    // putObject. The first exception jumps to the catch and discards the paths
                    // gathered so far, so the next tap uploads every picture again.
                    Utils.async(() -> {
                        try {
                            ArrayList<String> list = new ArrayList<>();
                            for (int i = 0; i < adapter.getList().size(); i++) {
                                String pngOssPath = Utils.getPngOssPath();
                                // Uploads each picture's compressed file, matching the
                                // compress(true) setting given to the picker.
                                PutObjectRequest put = new PutObjectRequest("haimo", pngOssPath, adapter.getList().get(i).getCompressPath());
                                // Shown numbers start at 1, so the first picture reports as
                                // picture 1 in the dialog.
                                int finalI = i + 1;
                                put.setProgressCallback((request, currentSize, totalSize) -> runOnUiThread(() -> setProgressDialogMessage("第" + finalI + "张图片上传中 " + Utils.formatDouble(currentSize * 100.0 / totalSize) + "%")));
                                oss.putObject(put);
                                list.add(pngOssPath);
                            }
                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                tvPublish.setEnabled(true);
                                // Assigned on the UI thread, then performClick reruns the handler,
                                // which now passes the null check and joins the paths.
                                imgUrls = list;
                                tvPublish.performClick();
                            });
                        } catch (Exception e){
                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                tvPublish.setEnabled(true);
                                toast("上传出错");
                            });
                        }
                    });
                    return;
                }
                // Utils.listToString folds the ordered OSS paths into the single image value used
                // below.
                image = Utils.listToString(imgUrls);
            }
            //发布图文或提交给服务器
            Map<String, Object> map = new HashMap<>();
            map.put("content", content);
            // With a video, url carries the video path and image the cover path. With pictures
            // only, the joined picture paths go in url and image is empty. A text-only post sends
            // both empty.
            if(url != null){
                map.put("url", url);
                map.put("image", image);
            } else if(image != null) {
                map.put("url", image);
                map.put("image", "");
            } else {
                map.put("url", "");
                map.put("image", "");
            }
            // Stays disabled until anyhow runs, so a second tap cannot post the same feedback
            // twice.
            tvPublish.setEnabled(false);
            showProgressDialog("发布中...");
            HttpUtil.postJson("tools/feedback", this, map, new OnResponseListener<Object>(){

                @Override
                public void onSuccess(String msg, Object data) {
                    toast("发布成功");
                    finish();
                }

                @Override
                public void anyhow() {
                    tvPublish.setEnabled(true);
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(int code, String msg, String originData) {
                    toast(msg);
                }
            });
        });
    }

    @Override
    public void onChange() {
        // Adapter callback for picture changes. Dropping the uploaded paths forces a fresh upload
        // that matches the current order and set.
        imgUrls = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the picture picker. New pictures are appended and all video state is dropped,
        // since only one kind of media is sent.
        if(requestCode == 1000){
            //获取图片回调
            ArrayList<LocalMedia> localMedias = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
            if(localMedias.size() > 0){
                //添加进去
                adapter.addItem(localMedias);
                //显示图片预览
                flVideo.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                //清除视频数据
                videoPath = null;
                videoUrl = null;
                videoCoverPath = null;
                videoCoverUrl = null;


                //清除图片数据
                imgUrls = null;

            }
        } else if(requestCode == 1001){
            //获取视频回调
            ArrayList<LocalMedia> localMedias = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
            // 1001 is the video picker. Only the first item is used, and a cover frame is saved
            // locally so it can be uploaded with the video.
            if(localMedias.size() > 0){
                //设置封面
                videoPath = localMedias.get(0).getPath();
                videoCoverPath = Utils.saveVideoCover(videoPath, this);
                //显示视频预览
                recyclerView.setVisibility(View.GONE);
                flVideo.setVisibility(View.VISIBLE);
                GlideUtil.show(this, videoPath, ivVideo);
                // Tapping the preview opens the video page with request 1003; an OK result from it
                // removes the video.
                flVideo.setOnClickListener(view -> startActivityForResult(new Intent(this, VideoActivity.class).putExtra("path", videoPath), 1003));
                //清除视频上传结果
                videoUrl = null;
                videoCoverUrl = null;
                //清除图片数据
                imgUrls = null;
            }
        } else if(requestCode == 1003){
            // An OK result from the video page clears pictures and video alike and returns to the
            // empty picture grid.
            if(resultCode == RESULT_OK){
                //清除图片预览和视频预览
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
        } else if(requestCode == 1002){
            // 1002 is the gallery. Its returned list replaces the adapter's, for example after
            // pictures were removed there, and every upload result is cleared so the next publish
            // uploads afresh.
            if(resultCode == RESULT_OK){
                //是图片浏览页回传过来的
                ArrayList<LocalMedia> newList = data.getParcelableArrayListExtra("imgs");
                adapter.setList(newList);
                //清除视频数据
                videoPath = null;
                videoUrl = null;
                //清除图片数据
                imgUrls = null;
                videoCoverPath = null;
                videoCoverUrl = null;
            }
        }
    }
}
