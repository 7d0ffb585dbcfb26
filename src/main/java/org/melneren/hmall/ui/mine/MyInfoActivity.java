/*
 * Shows the signed-in user's profile screen: avatar, phone, nickname, a password link, personal
 * real-name status and company verification status. initView fills the rows from the cached login
 * user and wires the click handlers. onStart then fetches fresh user info, stores it in
 * MyApplication and HMAgent, and calls initUI, which redraws the auth rows and makes a second
 * request for company status. Changing the avatar goes picker → onActivityResult (code 1001) →
 * file upload → updateHeadImg, and the image is swapped only after the server accepts the new URL.
 * Nickname edits come back through code 1002.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.CompanyAuthInfo;
import org.melneren.hmall.entity.RealNameAuthInfo;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * 我的信息
 */
public class MyInfoActivity extends BaseActivity {

    /**
     * Holds this activity so the anonymous listener classes below, where this is the listener, can
     * pass the activity to PictureSelector and to Intents.
     */
    MyInfoActivity mActivity;

    /**
     * The same options are used for the cached avatar in initView and for the new avatar after
     * upload, so both render the same way.
     */
    private RequestOptions headOptions;

    private TextView tvHead;
    private RoundedImageView ivHead;
    private TextView tvPhone1;
    private TextView tvPhone2;
    private TextView tvNickname1;
    private TextView tvNickname2;
    private TextView tvPassword;
    private TextView tvNameAuth1;
    private TextView tvNameAuth2;
    private LinearLayout companyLayout;
    private TextView tvCompanyAuth2;

    /**
     * onStart runs each time the activity becomes visible, including on return from the nickname,
     * password, phone or auth screens opened here, so the user info and auth rows are reloaded
     * from the server each time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getInfo();
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_info;
    }

    private void assignViews() {
        tvHead = (TextView) findViewById(R.id.tvHead);
        ivHead = (RoundedImageView) findViewById(R.id.ivHead);
        tvPhone1 = (TextView) findViewById(R.id.tvPhone1);
        tvPhone2 = (TextView) findViewById(R.id.tvPhone2);
        tvNickname1 = (TextView) findViewById(R.id.tvNickname1);
        tvNickname2 = (TextView) findViewById(R.id.tvNickname2);
        tvPassword = (TextView) findViewById(R.id.tvPassword);
        tvNameAuth1 = (TextView) findViewById(R.id.tvNameAuth1);
        tvNameAuth2 = (TextView) findViewById(R.id.tvNameAuth2);
        companyLayout = (LinearLayout) findViewById(R.id.company_layout);
        tvCompanyAuth2 = (TextView) findViewById(R.id.tvCompanyAuth2);
    }

    /**
     * assignViews must run before any view field is used. The values shown here come from the
     * cached HMAgent login user, which is assumed non-null, and getInfo overwrites them once the
     * server answers.
     */
    @Override
    protected void initView() {
        mActivity = this;
        initTop("个人信息");
        headOptions = GlideUtil.headImgOptions();
        assignViews();

        LoginUser loginUser = HMAgent.get().getLoginUser();
        GlideUtil.show(this, loginUser.getHeadimgurl(), ivHead, headOptions);
        tvPhone2.setText(loginUser.getAccount());
        tvNickname2.setText(loginUser.getNickname());

        // Only the nickname screen is started for a result; code 1002 matches the branch in
        // onActivityResult that reads the new name. The password and phone screens return nothing
        // to this activity.
        tvNickname1.setOnClickListener(view -> startActivityForResult(new Intent(this, ChangeNicknameActivity.class), 1002));
        tvPassword.setOnClickListener(view -> startActivity(new Intent(this, ChangePassword2Activity.class)));
        tvPhone1.setOnClickListener(view -> startActivity(new Intent(this, ChangePhoneStep1Activity.class)));

        // Both picker choices report to request code 1001 with a 1:1 crop and compression enabled.
        // minimumCompressSize(0) makes every image go through compression, which onActivityResult
        // relies on because it reads getCompressPath.
        ivHead.setOnClickListener(view -> AlertUtil.takePhoto(this, new AlertUtil.OnTakePhotoListener() {
            @Override
            public void onCameraClick() {
                PictureSelector.create(mActivity)
                        .openCamera(PictureMimeType.ofImage())
                        .enableCrop(true)// 是否裁剪 true or false
                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .freeStyleCropEnabled(true)//裁剪框是否可以拖拽 true or false
                        .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .compress(true)// 是否压缩 true or false
                        .minimumCompressSize(0)// 小于多少kb的图片不压缩 单位:kb
                        .forResult(1001);//结果回调onActivityResult code
            }

            @Override
            public void onAlbumClick() {
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .minSelectNum(0)
                        .imageSpanCount(4)// 每行显示个数 int
                        .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                        .previewImage(true)// 是否可预览图片 true or false
                        .isCamera(false)// 是否显示拍照按钮 true or false
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                        .enableCrop(true)// 是否裁剪 true or false
                        .withAspectRatio(1,1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .freeStyleCropEnabled(true)//裁剪框是否可以拖拽 true or false
                        .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .compress(true)// 是否压缩 true or false
                        .minimumCompressSize(0)// 小于多少kb的图片不压缩 单位:kb
                        .forResult(1001);//结果回调onActivityResult code
            }
        }));
    }

    /**
     * A missing personal auth record or status 0 counts as unverified: the row shows "未认证" with an
     * arrow and opens RealNameAuthActivity. Any other status shows the verified name in grey,
     * removes the arrow and attaches no listener in that branch.
     */
    private void initUI(LoginUser user) {
        RealNameAuthInfo auth_personal = user.getAuth_personal();
        if (auth_personal == null || auth_personal.getStatus() == 0) {
            tvNameAuth2.setText("未认证");
            tvNameAuth2.setTextColor(Color.parseColor("#333333"));
            tvNameAuth1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_right, 0);
            tvNameAuth1.setOnClickListener(view -> startActivity(new Intent(MyInfoActivity.this, RealNameAuthActivity.class)));
        } else {
            tvNameAuth2.setText(auth_personal.getName());
            tvNameAuth1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvNameAuth2.setTextColor(Color.parseColor("#999999"));
        }

        // Maps company new_status as follows: 0 is under review (blue), 1 shows the company name,
        // 2 is failed (orange, with a hint icon on the left), and any other value shows "去认证".
        // Every case opens CompanyAuthActivity. On failure nothing changes, so the row keeps
        // whatever it showed before.
        HttpUtil.get("user/company", this, new OnResponseListener<CompanyAuthInfo>() {
            @Override
            public void onSuccess(String s, CompanyAuthInfo companyAuthInfo) {
                int new_status = companyAuthInfo.getNew_status();
                switch (new_status) {
                    case 0:
                        tvCompanyAuth2.setText("认证审核中");
                        tvCompanyAuth2.setTextColor(getResources().getColor(R.color.color1F7FE7));
                        tvCompanyAuth2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_right, 0);
                        companyLayout.setOnClickListener(v -> startActivity(new Intent(mActivity, CompanyAuthActivity.class)));
                        break;
                    case 1:
                        tvCompanyAuth2.setText(companyAuthInfo.getCname());
                        tvCompanyAuth2.setTextColor(getResources().getColor(R.color.color999999));
                        tvCompanyAuth2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_right, 0);
                        companyLayout.setOnClickListener(v -> startActivity(new Intent(mActivity, CompanyAuthActivity.class)));
                        break;
                    case 2:
                        tvCompanyAuth2.setText("认证失败");
                        tvCompanyAuth2.setTextColor(getResources().getColor(R.color.colorE78A1F));
                        tvCompanyAuth2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.tishi2, 0, R.mipmap.arrow_right, 0);
                        companyLayout.setOnClickListener(v -> startActivity(new Intent(mActivity, CompanyAuthActivity.class)));
                        break;
                    default:
                        tvCompanyAuth2.setText("去认证");
                        tvCompanyAuth2.setTextColor(getResources().getColor(R.color.color333333));
                        companyLayout.setOnClickListener(v -> startActivity(new Intent(mActivity, CompanyAuthActivity.class)));
                        break;
                }
            }

            @Override
            public void onFailure(int code, String msg, @Nullable String json) {


            }

            @Override
            public void anyhow() {

            }
        });

        // Replaces the account that initView took from the cache with the freshly fetched one.
        tvPhone2.setText(user.getAccount());
    }


    /**
     * The userinfo response carries only the user, so the current token is read from HMAgent and
     * saved together with the new user in both MyApplication and HMAgent.
     */
    private void getInfo() {
        HttpUtil.get("user/userinfo", this, new OnResponseListener<LoginUser>() {
            @Override
            public void onSuccess(String s, LoginUser loginUser) {
                try {
                    HMAgent hmAgent = HMAgent.get();
                    String accessToken = hmAgent.getToken();
                    MyApplication.setLoginUser(accessToken, loginUser);
                    hmAgent.setUserAndToken(loginUser, accessToken);
                } catch (Exception e) {
                    LogUtil.d(e.getMessage());
                }
                initUI(loginUser);
            }

            @Override
            public void onFailure(int code, String msg, @Nullable String json) {

            }

            @Override
            public void anyhow() {

            }
        });
    }

    /**
     * Sends the uploaded image URL as "face". anyhow closes the progress dialog after success or
     * failure, and the on-screen avatar changes only on success.
     */
    private void updateHeadImg(final String url) {
        Map<String, Object> param = new HashMap<>();
        param.put("face", url);
        showProgressDialog("提交中...");
        HttpUtil.putJson("user/face", this, param, new OnResponseListener<Object>() {
            @Override
            public void onSuccess(String s, Object o) {
                GlideUtil.show(MyInfoActivity.this, url, ivHead, headOptions);
                toast(s);
            }

            @Override
            public void onFailure(int code, String msg, @Nullable String json) {
                toast(msg);
            }

            @Override
            public void anyhow() {
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // Handles both the camera and gallery results. resultCode is not checked here; the
            // size guard means an empty selection does nothing.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                // Only the first item is used, matching maxSelectNum(1). The compressed path is
                // sent because compression was requested for every image.
                String path = selectList.get(0).getCompressPath();
                showProgressDialog("头像上传中...");
                // The upload returns a list of server paths, and its first entry is passed to
                // updateHeadImg. That method opens its own progress dialog, while this upload's
                // dialog is closed in anyhow.
                HttpUtil.postImageFile(this, path, new OnResponseListener<ArrayList<String>>() {
                    @Override
                    public void onSuccess(String s, ArrayList<String> paths) {
                        updateHeadImg(paths.get(0));
                    }

                    @Override
                    public void onFailure(int code, String msg, @Nullable String json) {
                        toast(msg);
                    }

                    @Override
                    public void anyhow() {
                        dismissProgressDialog();
                    }
                });
            }
        } else if (requestCode == 1002) {
            // The new nickname is read from the "nickname" extra only when the nickname screen
            // reports RESULT_OK.
            if (resultCode == RESULT_OK) {
                String name = data.getStringExtra("nickname");
                tvNickname2.setText(name);
            }
        }
    }
}
