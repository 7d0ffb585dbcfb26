/*
 * Binds each resource case to a grid card: the image is sized to the column width while keeping
 * the picture's aspect ratio, then loaded with rounded top corners, and the shop name, title, shop
 * logo and a video tag are filled in. Missing shop data or text falls back to empty strings.
 * Layout params are set on every bind because recycled views keep the sizes of earlier items.
 */
package org.melneren.hmall.ui.resource;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.tools.ScreenUtils;
import com.ruffian.library.widget.RImageView;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.ResourceCaseListEntity;
import org.melneren.hmall.util.GlideUtil;

public class ResourceMainAdapter extends BaseQuickAdapter<ResourceCaseListEntity, BaseViewHolder> {
    public ResourceMainAdapter() {
        super(R.layout.item_resource_case);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourceCaseListEntity item) {
        ImageView iv = helper.getView(R.id.item_image);

        if (item.imgInfo != null) {
            // Three gaps of 10 dp (two outer edges and the middle gutter) are taken from the
            // screen width before splitting it into two columns.
            float margin = 3 * SizeUtils.dp2px(10);
            float width = (ScreenUtils.getScreenWidth(mContext) - margin) / 2;
            // Scales the picture to the column width: on a 1080 px screen at 3× density the margin
            // is 90 px, the column 495 px, so a 1000 × 800 image gets a ratio of 0.495 and a
            // height of 396 px.
            float radio = width / item.imgInfo.width;
            float height = radio * item.imgInfo.height;
            // Cards with no imgInfo have the image cleared and its height reset to wrap content.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv.getLayoutParams();
            params.width = (int) width;
            params.height = (int) height;


            int roun = SizeUtils.dp2px(6);
            //圆角
            RoundedCornersTransformation roundedCornersTransformation1 = new RoundedCornersTransformation(roun, 0, RoundedCornersTransformation.CornerType.TOP_LEFT);
            RoundedCornersTransformation roundedCornersTransformation2 = new RoundedCornersTransformation(roun, 0, RoundedCornersTransformation.CornerType.TOP_RIGHT);
            MultiTransformation multi = new MultiTransformation<Bitmap>(new FitCenter(), roundedCornersTransformation1,roundedCornersTransformation2);
            RequestOptions options = GlideUtil.options().transform(multi);
            GlideUtil.show(mContext, item.imgInfo.url, iv, options);
        } else {
            Glide.with(mContext).clear(iv);
            iv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Null and empty names both end as "", so a reused card never keeps a previous item's shop
        // name.
        helper.setText(R.id.item_user_name, item.shop != null ? (item.shop.name != null && !StringUtils.isEmpty(item.shop.name) ? item.shop.name : "") : "");
        helper.setText(R.id.item_title, !StringUtils.isEmpty(item.title) ? item.title : "");
        RImageView imgAv = helper.getView(R.id.item_avatar);
        GlideUtil.show(mContext, item.shop != null ? item.shop.logo != null && !StringUtils.isEmpty(item.shop.logo) ? item.shop.logo : "" : "", imgAv, GlideUtil.headImgOptions());
        // The video tag is shown only for type 2 and gone for every other type.
        helper.setGone(R.id.item_video_tag, item.type == 2);
    }
}
