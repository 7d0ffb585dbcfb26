/*
 * Lazily creates a single ExoPlayer SimpleCache in the "exo" folder under the app cache directory
 * and keeps it for reuse. NoOpCacheEvictor never removes entries, so the cache grows until files
 * are cleared elsewhere.
 */
package org.melneren.hmall.util;

import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

import org.melneren.hmall.agent.MyApplication;

/**
 * description: ExoPlayer 缓存
 */
public class ExoCache {

    /**
     * ExoPlayer allows only one SimpleCache per folder, so callers must reuse this instance.
     */
    private static SimpleCache simpleCache = null;

    public static SimpleCache getInstance(){
        if(simpleCache == null){
            File file = getMediaCacheFile();
            simpleCache = new SimpleCache(file, new NoOpCacheEvictor());
        }
        return simpleCache;
    }

    private static File getMediaCacheFile() {
        File mediaCacheFile;
        // The cache lives under the app's cache directory, which the system may clear.
        String cache_file_dir = MyApplication.getInstance().getCacheDir().getAbsolutePath() + "/exo";
        mediaCacheFile = new File(cache_file_dir);
        if (!mediaCacheFile.exists()) {
            mediaCacheFile.mkdirs();
        }
        return mediaCacheFile;
    }

}
