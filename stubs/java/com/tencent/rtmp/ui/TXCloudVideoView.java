/*
 * Stand-in for LiteAV's TXCloudVideoView (com.tencent.rtmp). LiteAV's player is served, but its
 * native code is built for Android devices and can't run on the JVM, so a plain stand-in takes
 * its place: own code written from the app's calls. The view a player shows its video in; here
 * an empty frame.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lets go of the view when its screen is destroyed; this frame holds nothing. */
    public void onDestroy() {
    }
}
