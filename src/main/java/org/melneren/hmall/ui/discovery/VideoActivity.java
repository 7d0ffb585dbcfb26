/*
 * Plays one video from the path in the intent, using an ExoPlayer shown in a PlayerView with
 * on-screen controls, and lets the user ask to delete it. The player is built and prepared in
 * initView without starting. It is paused in onPause, resumed in onResume only if it had been
 * running, and released in onDestroy. Deleting does not touch the file here; after confirmation
 * the activity just finishes with RESULT_OK so the caller can act.
 */
package org.melneren.hmall.ui.discovery;

import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.LogUtil;

public class VideoActivity extends BaseActivity {

    private PlayerView playerView;
    private ImageView ivBack;
    private TextView tvDelete;

    private ExoPlayer exoPlayer;
    private String path;
    /**
     * Records whether playback was meant to run at the moment of the last onPause, so onResume
     * restores exactly that state.
     */
    private boolean resumePlayback;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        playerView = findViewById(R.id.playerView);
        ivBack = findViewById(R.id.ivBack);
        tvDelete = findViewById(R.id.tvDelete);
        ivBack.setOnClickListener(v -> finish());

        path = getIntent().getStringExtra("path");
        exoPlayer = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(exoPlayer);
        // The player is prepared but not started; playback begins only when the user presses play
        // on the controller.
        exoPlayer.setPlayWhenReady(false);
        playerView.setUseController(true);
        // The path is parsed as a URI and read through a default data source factory with the user
        // agent exo.
        ProgressiveMediaSource extractorMediaSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(this, "exo"))
                .createMediaSource(Uri.parse(path));
        exoPlayer.prepare(extractorMediaSource);
        // This listener only logs the end of playback and errors; it does not change player or
        // screen state.
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == Player.STATE_ENDED) {
                    LogUtil.d("播放结束");
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                LogUtil.d("播放错误: " + error.getMessage());
            }
        });
        tvDelete.setOnClickListener(v -> {
            // Deletion waits for the confirm dialog. RESULT_OK with no data is the only signal the
            // caller gets.
            AlertUtil.dialog2(this, "要删除这个视频吗?", v1 -> {
                setResult(RESULT_OK);
                finish();
            });
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The intent to play is saved before pausing, so a video the user had paused stays paused
        // after returning.
        resumePlayback = exoPlayer.getPlayWhenReady();
        exoPlayer.setPlayWhenReady(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumePlayback) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped first if it is running; release then frees the player, which must
        // not be used afterwards.
        if (exoPlayer.isPlaying()) {
            exoPlayer.stop();
        }
        exoPlayer.release();
    }
}
