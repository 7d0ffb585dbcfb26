/*
 * Stand-in for Umeng share's UMWeb (com.umeng.socialize), which no registry serves: own code
 * written from the app's calls. A link to share, with a title and a thumbnail.
 */
package com.umeng.socialize.media;

/**
 * Umeng's UMWeb also has setDescription, which this stub lacks.
 */
public class UMWeb {

    private final String url;
    private String title;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
