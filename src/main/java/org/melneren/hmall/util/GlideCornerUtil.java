/*
 * Loads images into ImageViews with Glide; six of the eight methods add a CornerTransform that
 * rounds corners. Each rounded call builds a fresh CornerTransform from the radius passed through
 * CornerTransform.dip2px. It then marks which corners to leave square with setExceptCorner and
 * chains placeholder, cache and scaling options ahead of the transform. Callers reach the methods
 * through the lazily created shared instance from getInstance, which holds no other state.
 */
package org.melneren.hmall.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;

/**
 * 图片圆角
 *
 */
public class GlideCornerUtil {

    /**
     * Shared instance, created on the first getInstance call and returned unchanged on every later
     * call.
     */
    private static GlideCornerUtil getInstance;

    /**
     * The outer null test skips locking once the instance exists. The inner test, under the class
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static GlideCornerUtil getInstance() {
        if (null == getInstance) {
            synchronized (GlideCornerUtil.class) {
                if (null == getInstance) {
                    getInstance = new GlideCornerUtil();
                }
            }
        }
        return getInstance;
    }

    /**
     * 加载图片并设置圆角
     *
     * @param context
     * @param radius     圆角尺寸
     * @param resourceId 资源路径或图片路径
     * @param imageView  显示View
     */
    public void setImageResource(Context context, int radius, Object resourceId, ImageView imageView, int failureImg) {
        // The radius is given in dp and goes through dip2px before the transform is built. All
        // four setExceptCorner flags are false, so no corner is exempt and every corner is
        // rounded.
        CornerTransform transformation = new CornerTransform(context, CornerTransform.dip2px(context, radius));
        //设置非圆角的方位
        transformation.setExceptCorner(false, false, false, false);
        // The later transform(...) call sets the bitmap transformation again and takes the place
        // of centerCrop(). Inside it, CenterCrop runs first and crops the bitmap to the view, then
        // the corner transform rounds the cropped result. Only a placeholder is set; there is no
        // separate error drawable.
        Glide.with(context)
                .load(resourceId)
                .placeholder(failureImg)
                .skipMemoryCache(false)//使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)//设置缓存
                .centerCrop()
                .transform(new CenterCrop(), transformation)
                .into(imageView);
    }

    /**
     * 加载图片
     *
     * @param context
     * @param resourceId 资源路径或图片路径
     * @param imageView  显示View
     */
    public void setImageResource(Context context, Object resourceId, ImageView imageView, int failureImg) {
        // No transform and no cache settings are applied, so Glide's defaults hold and only the
        // placeholder is added.
        Glide.with(context).load(resourceId)
                .placeholder(failureImg)
                .into(imageView);
    }

    /**
     * 加载图片并设置圆角
     *
     * @param context
     * @param radius     圆角尺寸
     * @param resourceId 资源路径或图片路径
     * @param imageView  显示View
     */
    public void setImageResource(final Context context, int radius, Object resourceId, ImageView imageView) {
        // Same as the rounded overload with a placeholder, except that the image is fitted instead
        // of cropped and no placeholder is set.
        CornerTransform transformation = new CornerTransform(context, CornerTransform.dip2px(context, radius));
        //设置非圆角的方位
        transformation.setExceptCorner(false, false, false, false);
        // fitCenter runs before the corner transform and scales the image to fit without
        // cropping, so the rounding applies to the fitted bitmap.
        Glide.with(context)
                .load(resourceId)
                .skipMemoryCache(false)//使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)//设置缓存
                .fitCenter()
                .transform(new FitCenter(), transformation)
                .into(imageView);
    }

    /***
     * 加载图片并设置上圆角
     *
     * @param context
     * @param radius     圆角尺寸  dp
     * @param resourceId 资源路径或图片路径
     * @param imageView  显示View
     */
    public void setImageResourceTop(final Context context, int radius, Object resourceId, ImageView imageView) {
        // Only the last two setExceptCorner flags are true, and the method rounds the top corners
        // only, so those two flags exempt the bottom corners.
        CornerTransform transformation = new CornerTransform(context, CornerTransform.dip2px(context, radius));
        //设置非圆角的方位
        transformation.setExceptCorner(false, false, true, true);
        // No crop or fit transformation is chained here; the corner transform is the only one
        // applied.
        Glide.with(context).load(resourceId)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(transformation).into(imageView);
    }

    /***
     * 加载图片并设置上圆角
     *
     * @param context
     * @param radius     圆角尺寸  dp
     * @param resourceId 资源路径或图片路径
     * @param imageView  显示View
     */
    public void setImageResourceTop(final Context context, int radius, Object resourceId, ImageView imageView, int failureImg) {
        // Same as the overload above, plus a placeholder drawable shown while the load runs.
        CornerTransform transformation = new CornerTransform(context, CornerTransform.dip2px(context, radius));
        //设置非圆角的方位
        transformation.setExceptCorner(false, false, true, true);
        Glide.with(context).load(resourceId)
                .placeholder(failureImg)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(transformation).into(imageView);
    }


    /**
     * @param context
     * @param radius    dp
     * @param url
     * @param imageView
     */
    public void loadImage(Context context, int radius, String url, ImageView imageView) {
        // Rounds all corners by the radius, with no scaling transformation and no placeholder.
        CornerTransform transformation = new CornerTransform(context, CornerTransform.dip2px(context, radius));
        //设置非圆角的方位
        transformation.setExceptCorner(false, false, false, false);
        Glide.with(context)
                .load(url)
                .skipMemoryCache(false)//使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)//设置缓存
                .transform(transformation)
                .into(imageView);
    }

    /**
     * @param context
     * @param imagePath 图片路径
     * @param imageView
     */
    public void loadImage(Context context, String imagePath, ImageView imageView) {
        // Center-cropped load with no rounding and no explicit cache settings.
        Glide.with(context).load(imagePath).centerCrop().into(imageView);
    }

    public void loadImage(Context context, String imagePath, ImageView imageView, RequestListener listener) {
        // The corner transform is still built and applied, with radius 0. The listener is attached
        // so the caller is told whether the load succeeded or failed.
        CornerTransform transformation = new CornerTransform(context, CornerTransform.dip2px(context, 0));
        //设置非圆角的方位
        transformation.setExceptCorner(false, false, false, false);
        Glide.with(context).load(imagePath)
                .skipMemoryCache(false)//使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)//设置缓存
                .transform(transformation)
                .listener(listener)
                .into(imageView);
    }

    public void loadImage(Context context, String imagePath, ImageView imageView, int failureImg) {
        // Same as the listener overload, but with a placeholder drawable instead of a listener.
        CornerTransform transformation = new CornerTransform(context, CornerTransform.dip2px(context, 0));
        //设置非圆角的方位
        transformation.setExceptCorner(false, false, false, false);
        Glide.with(context).load(imagePath)
                .placeholder(failureImg)
                .skipMemoryCache(false)//使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)//设置缓存
                .transform(transformation)
                .into(imageView);
    }

}
