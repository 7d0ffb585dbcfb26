/*
 * Collects a real name, an 18-character ID number and two ID card photos, uploads the photos one
 * at a time, then submits everything to the user/realname endpoint. Tapping either photo opens a
 * single-image picker whose result comes back through onActivityResult under request code 1004
 * (front) or 1005 (back). That result stores a local compressed path and clears that side's cached
 * upload URL. The confirm handler is run again through performClick after each upload succeeds. So
 * a single tap can carry on through front upload, back upload and final submit, skipping any photo
 * that already has a URL.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class RealNameAuthActivity extends BaseActivity {

    TextView tvOk;
    private TextView tvName;
    private EditText etName;
    private TextView tvIdCard;
    private EditText etIdCard;
    private TextView tvUpload;
    private ImageView ivIdCard1;
    private ImageView ivIdCard2;

    /**
     * Local compressed file paths of the chosen front and back photos; null until a photo is
     * picked, and the confirm handler stops with a prompt while either is null.
     */
    private String idCardPath1, idCardPath2;
    /**
     * Server URLs returned by uploading the matching path; null means that side still needs
     * uploading, which is how the confirm handler decides its next step.
     */
    String idCardUrl1, idCardUrl2;
    private void assignViews() {
        tvOk = findViewById(R.id.tvOk);
        tvName = findViewById(R.id.tvName);
        etName = findViewById(R.id.etName);
        tvIdCard = findViewById(R.id.tvIdCard);
        etIdCard = findViewById(R.id.etIdCard);
        tvUpload = findViewById(R.id.tvUpload);
        ivIdCard1 = findViewById(R.id.ivIdCard1);
        ivIdCard2 = findViewById(R.id.ivIdCard2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_name_auth;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        initTop("实名认证");
        assignViews();
        tvName.setText(Html.fromHtml("<font color='#ED7171'>*</font>姓名"));
        tvIdCard.setText(Html.fromHtml("<font color='#ED7171'>*</font>身份证号"));
        tvUpload.setText(Html.fromHtml("<font color='#ED7171'>*</font>上传身份证"));
        // One listener serves both photo views; the tapped view picks the request code so
        // onActivityResult can tell front from back.
        View.OnClickListener onClickListener = v -> {
            int requestCode = v == ivIdCard1 ? 1004 : 1005;
            // Single selection, cropped to a 240:151 frame and compressed; onActivityResult reads
            // the compressed path of the picked image.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)// 最大图片选择数量
                    .minSelectNum(0)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                    .previewImage(true)// 是否可预览图片
                    .isCamera(true)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                    .enableCrop(true)// 是否裁剪
                    .withAspectRatio(240,151)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .compress(true)// 是否压缩
                    .minimumCompressSize(0)// 压缩的最小图片大小
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                    .synOrAsy(true)//同步true或异步false 压缩
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片
                    .isDragFrame(false)// 是否可拖动裁剪框(固定)
                    .forResult(requestCode);
        };
        ivIdCard1.setOnClickListener(onClickListener);
        ivIdCard2.setOnClickListener(onClickListener);
        // Each run does at most one network step after validation: upload the front if it has no
        // URL, else upload the back, else submit; a successful upload clicks again to run the next
        // step.
        tvOk.setOnClickListener(v -> {
            String name = etName.getText().toString();
            if (name.equals("")){
                toast("请输入真实姓名");
                return;
            }
            String idCard = etIdCard.getText().toString();
            if (idCard.equals("")){
                toast("请输入身份证号");
                return;
            }
            // Only the length is checked, so any 18 characters pass, while for example a
            // 17-character entry is rejected here.
            if (idCard.length() != 18){
                toast("请输入正确的身份证号");
                return;
            }
            if (idCardPath1 == null){
                toast("请选择身份证正面");
                return;
            }
            if (idCardPath2 == null){
                toast("请选择身份证反面");
                return;
            }
            // 上传图片
            if (idCardUrl1 == null){
                showProgressDialog("正在上传身份证正面");
                // Disabled while the request runs so repeat taps do not start another upload;
                // anyhow re-enables it whatever the outcome.
                tvOk.setEnabled(false);
                HttpUtil.postImageFile(this, idCardPath1, new OnResponseListener<ArrayList<String>>() {
                    @Override
                    public void onSuccess(String message, ArrayList<String> paths) {
                        // Only the first returned URL is kept, since a single file is sent.
                        idCardUrl1 = paths.get(0);
                        // Runs the handler again, which now finds idCardUrl1 set and moves on to
                        // the back photo.
                        tvOk.performClick();
                    }

                    @Override
                    public void anyhow() {
                        tvOk.setEnabled(true);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int code, String message, String data) {
                        toast(message);
                    }
                }, true);
            } else if (idCardUrl2 == null){
                showProgressDialog("正在上传身份证反面");
                tvOk.setEnabled(false);
                HttpUtil.postImageFile(this, idCardPath2, new OnResponseListener<ArrayList<String>>() {
                    @Override
                    public void onSuccess(String message, ArrayList<String> paths) {
                        idCardUrl2 = paths.get(0);
                        // Runs the handler again, which now has both URLs and reaches the submit
                        // branch.
                        tvOk.performClick();
                    }

                    @Override
                    public void anyhow() {
                        tvOk.setEnabled(true);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int code, String message, String data) {
                        toast(message);
                    }
                }, true);
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("name", name);
                params.put("idcard", idCard);
                // Both URLs joined by a comma, front first, e.g. "u1,u2".
                params.put("idcard_url", idCardUrl1 + "," + idCardUrl2);
                tvOk.setEnabled(false);
                showProgressDialog("提交中...");
                HttpUtil.postJson("user/realname", this, params, new OnResponseListener<Object>() {
                    @Override
                    public void onSuccess(String message, Object o) {
                        toast("提交成功");
                        // Closes the screen on success; on failure the form stays with both URLs
                        // cached, so a retry submits without uploading again.
                        finish();
                    }

                    @Override
                    public void anyhow() {
                        tvOk.setEnabled(true);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int code, String message, String data) {
                        toast(message);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The size check below ignores a null or empty selection, leaving the previous photo and
        // its URL untouched.
        if (requestCode == 1004){
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            if (images != null && images.size() != 0){
                idCardPath1 = images.get(0).getCompressPath();
                // Cleared so the new photo is uploaded on the next confirm instead of reusing the
                // old photo's URL.
                idCardUrl1 = null;
                GlideUtil.show(this, idCardPath1, ivIdCard1);
            }
        } else if (requestCode == 1005){
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            if (images != null && images.size() != 0){
                idCardPath2 = images.get(0).getCompressPath();
                idCardUrl2 = null;
                GlideUtil.show(this, idCardPath2, ivIdCard2);
            }
        }
    }

}
