/*
 * Stand-in for LiteAV's TXLivePlayer (com.tencent.rtmp). LiteAV's player is served, but its
 * native code is built for Android devices and can't run on the JVM, so a plain stand-in takes
 * its place: own code written from the app's calls. It plays nothing, so the listener hears no
 * events.
 */
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    public static final int PLAY_TYPE_LIVE_FLV = 1;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
    }

    /**
     * The view is not kept, so it never shows video.
     */
    public void setPlayerView(TXCloudVideoView view) {
    }

    /** Returns 0, as the player does when it accepts the url. */
    public int startPlay(String url, int type) {
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        return 0;
    }

    public void pause() {
    }

    public void resume() {
    }
}
