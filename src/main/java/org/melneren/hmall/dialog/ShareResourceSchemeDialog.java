/*
 * Shows a full-screen share sheet for one ResourceScheme. It has a preview card with the shop's
 * name and logo, a cover image over a blurred copy of itself and the scheme's text, plus three
 * share options and a close icon. The constructor supplies both the scheme and the listener, and
 * setData fills the card once, when dialogView builds it. Each share option only reports a numeric
 * code to the listener; tapping one does not dismiss the dialog.
 */
package org.melneren.hmall.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ruffian.library.widget.RImageView;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.ResourceScheme;
import org.melneren.hmall.util.GlideUtil;

public class ShareResourceSchemeDialog extends BaseDialog {

    private ResourceScheme mResourceScheme;
    private SelectShareTypeListener mSelectShareTypeListener;

    public ShareResourceSchemeDialog(ResourceScheme resourceScheme, SelectShareTypeListener selectShareTypeListener) {
        this.mResourceScheme = resourceScheme;
        this.mSelectShareTypeListener = selectShareTypeListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // transport and fullScreen are base-class flags, set here before the base class creates
        // the dialog.
        transport = true;
        fullScreen = true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Width and height are both MATCH_PARENT so the window covers the screen.
        // setCanceledOnTouchOutside(false) stops a touch outside the content from cancelling it.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected View dialogView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share_resource_scheme, null);
        view.findViewById(R.id.closeImageView).setOnClickListener(v -> dismiss());
        // Share codes follow the layout order: 0, 1 and 2. With a null listener, these taps do
        // nothing.
        view.findViewById(R.id.wechatLayout).setOnClickListener(v -> {
            if (mSelectShareTypeListener != null) {
                mSelectShareTypeListener.selectItem(0);
            }
        });
        view.findViewById(R.id.friendCircleLayout).setOnClickListener(v -> {
            if (mSelectShareTypeListener != null) {
                mSelectShareTypeListener.selectItem(1);
            }
        });
        view.findViewById(R.id.shareImageLayout).setOnClickListener(v -> {
            if (mSelectShareTypeListener != null) {
                mSelectShareTypeListener.selectItem(2);
            }
        });
        setData(view);
        return view;
    }

    /**
     * Does nothing when no scheme was given. The name and avatar are set only when getShop() is
     * non-null, while the description is set either way.
     */
    private void setData(View view) {
        if (mResourceScheme != null) {
            RImageView userAvatar = view.findViewById(R.id.userAvatar);
            TextView tvName = view.findViewById(R.id.tv_name);
            TextView tvDesc = view.findViewById(R.id.tv_desc);
            RoundedImageView ivCover = view.findViewById(R.id.iv_cover);
            if (mResourceScheme.getShop() != null) {
                tvName.setText(mResourceScheme.getShop().getName());
                GlideUtil.show(getContext(), mResourceScheme.getShop().getLogo(), userAvatar, GlideUtil.options());
            }
            // The cover URL is the first non-empty value among img_info's url, the first entry of
            // imgs, and video_url. Example: with img_info null and imgs [a.jpg, b.jpg], a.jpg is
            // used. With no images at all, the video URL itself goes to the image loader.
            String imgUrl = null;
            if (mResourceScheme.getImg_info() != null && !TextUtils.isEmpty(mResourceScheme.getImg_info().getUrl())) {
                imgUrl = mResourceScheme.getImg_info().getUrl();
            }
            if (TextUtils.isEmpty(imgUrl) && mResourceScheme.getImgs() != null && !mResourceScheme.getImgs().isEmpty()) {
                imgUrl = mResourceScheme.getImgs().get(0);
            }
            if (TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(mResourceScheme.getVideo_url())) {
                imgUrl = mResourceScheme.getVideo_url();
            }
            // If no URL is found, both image views keep what the layout gives them.
            if (!TextUtils.isEmpty(imgUrl)) {
                GlideUtil.show(getContext(), imgUrl, ivCover, GlideUtil.options());
                ImageView ivBackground = view.findViewById(R.id.iv_blu_bg);
                // BlurTransformation(8, 4) blurs with radius 8 after downsampling by 4, which
                // gives the softened backdrop behind the cover.
                Glide.with(getContext()).load(imgUrl).apply(RequestOptions.bitmapTransform(new BlurTransformation(8, 4))).into(ivBackground);
            }
            tvDesc.setText(mResourceScheme.getContent());
        }
    }

    public interface SelectShareTypeListener {
        void selectItem(int shareType);
    }
}
