/*
 * Loads each image URL into a grid cell and sizes it by the spanCount passed to setSpanCount
 * before binding. Span 1 uses Picasso with a transformation that scales by orientation, while
 * spans 2 and 3 use Glide with square, centre-cropped overrides and no disk cache. Any other span
 * value, including 0 when it was never set, loads nothing. The width and height fields are shared:
 * both the Glide cases and the transformation write them.
 */
package org.melneren.hmall.ui.main.adapter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.utils.Tools;

public class HelpPicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Refreshed from the display on every bind; the transformation reads the most recent value.
     */
    int screenWidth;


    private int width;
    private int height;
    private int spanCount;


    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public HelpPicAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder holder, String item) {
        screenWidth = Tools.getWidthInPx(mContext);

        ImageView iv_pic = holder.getView(R.id.iv_pic);
        switch (spanCount){
            case 1:
                Picasso.with(mContext)
                        .load(item)
                        .placeholder(R.drawable.img_res_logo)
                        .error(R.drawable.img_res_logo)
                        .transform(transformation)
                        .into(iv_pic);
                break;
            case 2:
                // Two columns give squares of 23/50 of the screen: at 1080 px wide, that is 496
                // px.
                width = height = screenWidth*23/50;

                RequestOptions options21 = new RequestOptions();
                options21.error(R.drawable.img_res_logo);
                options21.override(width, height);
                options21.centerCrop();
                // Glide's disk cache is bypassed, so a URL that has left memory is fetched again.
                options21.diskCacheStrategy(DiskCacheStrategy.NONE);

                Glide.with(mContext)
                        .load(item)
                        .apply(options21)
                        .into(iv_pic);
                break;
            case 3:

                // Three columns give squares of 3/10 of the screen: at 1080 px wide, that is 324
                // px.
                width = height = screenWidth*3/10;

                RequestOptions options = new RequestOptions();
                options.error(R.drawable.img_res_logo);
                options.override(width, height);
                options.centerCrop();
                options.diskCacheStrategy(DiskCacheStrategy.NONE);

                Glide.with(mContext)
                        .load(item)
                        .apply(options)
                                        .into(iv_pic);


                break;
        }



    }

    /**
     * Used only for span 1: it resizes the decoded bitmap itself instead of relying on fixed cell
     * sizes.
     */
    Transformation transformation = new Transformation() {

        @Override
        public Bitmap transform(Bitmap source) {

            int targetWidth = source.getWidth();
            int targetHeight = source.getHeight();



            // For landscape sources, the width is 2/3 of the screen, capped at the source width,
            // and the height is 2/3 of that width. With a 1080 screen and a 2000x1000 source, the
            // result is 720x480. Portrait and square sources use 1/3 of the screen and a height of
            // 3/2 of the width, so a 600x1200 source becomes 360x540.
            if (targetHeight < targetWidth) {
                width = (screenWidth) * 2 / 3;
                if (width > targetWidth) {
                    width = targetWidth;
                }
                height = width * 2 / 3;
            } else {
                width = screenWidth / 3;
                if (width > targetWidth) {
                    width = targetWidth;
                }
                height = width * 3 / 2;
            }


            Bitmap result;

            Matrix m = new Matrix();


            // very tall images are cropped from the top instead of scaled
            if (targetHeight > targetWidth * 5) {
                // For a 400x3000 source on a 1080 screen, the width is 360 and the height 540, and
                // the top-left 360x540 region is copied unscaled; the width cap keeps the region
                // inside the source.
                result = Bitmap.createBitmap(source, 0, 0, width, height, m, false);
            } else {
                result = Bitmap.createScaledBitmap(source, width, height, false);
            }

            if (result != source) {
                // Same bitmap is returned if sizes are the same
                source.recycle();
            }

            return result;

        }

        @Override
        public String key() {
            // Picasso includes this string in its cache key; it is the same for every call,
            // whatever the screen or source size.
            return "transformation" + " desiredWidth";
        }
    };


}
