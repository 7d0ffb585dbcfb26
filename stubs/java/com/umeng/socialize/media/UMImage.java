/*
 * Stand-in for Umeng share's UMImage (com.umeng.socialize), which no registry serves: own code
 * written from the app's calls. An image to share, with a title.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final Bitmap bitmap;
    private String title;

    /**
     * Bitmap only; Umeng's UMImage also takes a url, a file or a resource id.
     */
    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
