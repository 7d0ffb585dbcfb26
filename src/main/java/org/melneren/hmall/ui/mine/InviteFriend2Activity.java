/*
 * Shows an invite screen: it requests "user/invite" once, renders the returned introduction as
 * HTML and then makes the button load the cover image and open a WeChat share chooser. The chooser
 * offers a chat share and a moments share, and both use the same title, link and compressed cover
 * bytes. The failure and anyhow callbacks are empty, so the button only gets a click listener
 * after a successful reply.
 */
package org.melneren.hmall.ui.mine;

import android.graphics.Bitmap;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.InviteEntity;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.utils.BitmapUtils;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

public class InviteFriend2Activity extends BaseActivity {

    private TextView tvDesc, tvGo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friend2;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        tvDesc = findViewById(R.id.tvDesc);
        tvGo = findViewById(R.id.tvGo);

        initTop("邀请好友");


        // The reply reaches initUI only through onSuccess, so tvGo stays without a click listener
        // until the request succeeds.
        HttpUtil.get("user/invite", this, new OnResponseListener<InviteEntity>() {
            @Override
            public void onSuccess(String api, InviteEntity entity) {
                InviteFriend2Activity.this.initUI(entity);
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String msg, String api) {

            }
        });


    }

    private void initUI(InviteEntity entity) {
        tvDesc.setText(Html.fromHtml(entity.getIntroduction()));
        // The cover is loaded again on every tap, and the chooser only appears once Glide delivers
        // the bitmap, so a slow or failed image load means nothing shows.
        tvGo.setOnClickListener(v -> {
            Glide.with(this).asBitmap().load(entity.getCover()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    byte[] bytes = BitmapUtils.compressToBytes(bitmap);
                    LogUtil.d("bytes size: " + bytes.length);
                    // The first listener shares to a WeChat chat and the second to moments; the
                    // bytes and entity are captured from this load, so both use the same
                    // thumbnail.
                    AlertUtil.shareWx(InviteFriend2Activity.this, v -> {
                        // When the description is empty, the title fills both the title and
                        // description slots so the shared card text is not blank.
                        if (entity.getDesc().length() == 0) {
                            Utils.shareWx(InviteFriend2Activity.this, SHARE_MEDIA.WEIXIN, entity.getTitle(), entity.getTitle(), bytes, entity.getUrl());
                        } else {
                            Utils.shareWx(InviteFriend2Activity.this, SHARE_MEDIA.WEIXIN, entity.getTitle(), entity.getDesc(), bytes, entity.getUrl());
                        }
                    }, v -> {
                        // Same title fallback as the chat share, only the target platform differs.
                        if (entity.getDesc().length() == 0) {
                            Utils.shareWx(InviteFriend2Activity.this, SHARE_MEDIA.WEIXIN_CIRCLE, entity.getTitle(), entity.getTitle(), bytes, entity.getUrl());
                        } else {
                            Utils.shareWx(InviteFriend2Activity.this, SHARE_MEDIA.WEIXIN_CIRCLE, entity.getTitle(), entity.getDesc(), bytes, entity.getUrl());
                        }
                    });

                }
            });
        });
    }
}
