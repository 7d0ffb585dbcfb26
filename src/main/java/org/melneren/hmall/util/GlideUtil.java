/*
 * Supplies Glide RequestOptions presets and a show helper that loads a URL into an ImageView.
 * sizeOriginal, argb8888 and options are built on their first call and kept in static fields, so
 * every later caller gets the same object back. headImgOptions and headImgOption2 build a new
 * object on each call. show does nothing when the Context is an Activity that is finishing or
 * destroyed.
 */
package org.melneren.hmall.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import org.melneren.hmall.R;

public class GlideUtil {
	private static RequestOptions argb8888;
	private static RequestOptions headImgOptions;
	private static RequestOptions options;
	private static RequestOptions sizeOriginal;

	/**
	 * 设置ImageView显示原始大小
	 *
	 * @return
	 */
	public static RequestOptions sizeOriginal() {
		// Unlike the chained presets below, this one calls override, cache, format and drawable
		// setters on the one stored instance, and never reassigns it from their return values.
		if (sizeOriginal == null) {
			sizeOriginal = new RequestOptions();
			// 按原始大小加载
			sizeOriginal.override(Target.SIZE_ORIGINAL);
			// 设置缓存
			sizeOriginal.diskCacheStrategy(DiskCacheStrategy.ALL);
			// 设置ARGB_8888图片格式
			sizeOriginal.format(DecodeFormat.PREFER_ARGB_8888);
			// 使用内存缓存
			sizeOriginal.skipMemoryCache(false);
			sizeOriginal.error(R.drawable.ic_pic_default);
			sizeOriginal.placeholder(R.drawable.ic_pic_default);
		}
		return sizeOriginal;
	}

	public static RequestOptions argb8888() {
		if (argb8888 == null) {
			argb8888 = RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.skipMemoryCache(false);
		}
		return argb8888;
	}

	public static RequestOptions headImgOptions() {
		return RequestOptions.errorOf( R.drawable.ic_default_pic)
				.placeholder(R.drawable.ic_default_pic)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.format(DecodeFormat.PREFER_ARGB_8888)
				.skipMemoryCache(false);
	}
	public static RequestOptions headImgOption2() {
		return RequestOptions.errorOf( R.drawable.ic_default)
				.placeholder(R.drawable.ic_default)
				.centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.format(DecodeFormat.PREFER_ARGB_8888)
				.skipMemoryCache(false);
	}

	/**
	 * Centre-cropped preset, shared by every caller after its first creation; it uses the same
	 * default drawable for both error and placeholder.
	 */
	public static RequestOptions options() {
		if (options == null) {
			options = RequestOptions.errorOf(R.drawable.ic_pic_default)
					.placeholder(R.drawable.ic_pic_default)
					.centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.format(DecodeFormat.PREFER_ARGB_8888)
					.skipMemoryCache(false);
		}
		return options;
	}

	public static void show(Context context, String url, ImageView imageView, RequestOptions options) {
		if (context instanceof Activity) {
			// Glide.with rejects a destroyed Activity, so the load is dropped quietly instead.
			// Non-Activity contexts skip this check.
			if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
				return;
			}
		}
		Glide.with(context).load(url).apply(options).into(imageView);
	}

	public static void show(Context context, String url, ImageView imageView) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
				return;
			}
		}
		// Without explicit options the shared argb8888 preset is used, which sets no placeholder
		// or error drawable.
		Glide.with(context).load(url).apply(GlideUtil.argb8888()).into(imageView);
	}

}
