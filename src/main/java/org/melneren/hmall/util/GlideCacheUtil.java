package org.melneren.hmall.util;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of Glide's image disk cache, for the settings screen.
 */
public class GlideCacheUtil {
    private static GlideCacheUtil instance;

    public static GlideCacheUtil getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    /**
     * Glide allows clearing the disk cache only off the main thread, so on the main thread the
     * work moves to a background thread and this returns before the files are gone.
     */
    public void clearImageDiskCache(Context context) {
        // Only the application context is captured, so the background clear never holds an
        // Activity that may finish before the work runs.
        Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Utils.async(() -> Glide.get(app).clearDiskCache());
        } else {
            Glide.get(app).clearDiskCache();
        }
    }

    /**
     * 图片磁盘缓存大小，如 "0KB"、"12.50KB"、"3.20MB"
     */
    public String getCacheSize(Context context) {
        // Measures only the folder Glide's default internal disk cache uses inside the app cache
        // dir; a cache kept under another name or place reads as "0KB".
        File dir = new File(context.getCacheDir(), InternalCacheDiskCacheFactory.DEFAULT_DISK_CACHE_DIR);
        return formatSize(getFolderSize(dir));
    }

    /**
     * Adds up file lengths recursively. A missing path counts 0, and a directory whose listing
     * comes back null counts as empty.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * Binary units, each step dividing by 1024. Under 1024 bytes gives "0KB"; 1536 bytes gives
     * "1.50KB"; 5242880 bytes gives "5.00MB".
     */
    private static String formatSize(long size) {
        double kb = size / 1024d;
        if (kb < 1) {
            return "0KB";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return scale(kb) + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return scale(mb) + "MB";
        }
        return scale(gb) + "GB";
    }

    private static String scale(double value) {
        // Two decimals with halves rounded up; toPlainString keeps trailing zeros, so 3.2 prints
        // "3.20".
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
