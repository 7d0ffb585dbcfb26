/*
 * Plays a live FLV stream full-screen, taking the URL from the "flvUrl" extra and starting
 * playback as soon as the view is set up. The player follows the activity lifecycle: it resumes in
 * onStart, pauses in onStop and stops in onDestroy, where the video view is also destroyed.
 */
package org.melneren.hmall.ui.main;

import android.os.Bundle;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.LogUtil;

public class FullScreenLiveActivity extends BaseActivity {

    private TXLivePlayer livePlayer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_full_screen_live;
    }

    @Override
    protected void initView() {
        String flvUrl = getIntent().getStringExtra("flvUrl");
        vLive = findViewById(R.id.vLive);
        findViewById(R.id.ivBack).setOnClickListener(view -> finish());
        livePlayer = new TXLivePlayer(this);
        // The listener only logs play events; network status callbacks are ignored.
        livePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int i, Bundle bundle) {
                LogUtil.d("onPlayEvent, i:" + i + ",bundle: " + bundle);
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        });
        livePlayer.setPlayerView(vLive);
        livePlayer.startPlay(flvUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The null checks cover lifecycle callbacks that arrive before initView has created the
        // player.
        if (livePlayer != null) {
            livePlayer.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (livePlayer != null) {
            livePlayer.pause();
        }
    }

    private TXCloudVideoView vLive;

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the exit uses these custom animations instead of the
        // default ones.
        overridePendingTransition(R.anim.alpha_in, R.anim.rotate_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
        }
        if (vLive != null) {
            vLive.onDestroy();
        }
    }
}
