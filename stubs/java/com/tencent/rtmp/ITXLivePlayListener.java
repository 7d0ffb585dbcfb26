/*
 * Stand-in for LiteAV's ITXLivePlayListener (com.tencent.rtmp). LiteAV's player is served, but
 * its native code is built for Android devices and can't run on the JVM, so a plain stand-in
 * takes its place: own code written from the app's calls. Told the player's events and network
 * status.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
