/*
 * Plays one video whose location comes from the "path" extra, inside a PlayerView with a back
 * button. initView builds an ExoPlayer whose media is read through the shared ExoCache, fetched
 * over HTTP and written to the cache on a miss, and then prepares it. The lifecycle methods pause
 * playback when the screen leaves the foreground. They restore it on return only if it was
 * playing, and release the player on destroy.
 */
package org.melneren.hmall.ui.index;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.ExoCache;
import org.melneren.hmall.util.LogUtil;

public class VideoActivity extends BaseActivity {
    private PlayerView playerView;
    private ImageView ivBack;
    private ExoPlayer exoPlayer;
    private String path;
    private TextView tvDelete;
    /**
     * Whether playback was requested when the screen last paused; this decides whether onResume
     * restarts it.
     */
    private boolean resumePlayback;

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected void initView() {
        playerView = (PlayerView) findViewById(R.id.playerView);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvDelete = (TextView) findViewById(R.id.tvDelete);
        // The delete action is hidden, as this screen only plays the video.
        tvDelete.setVisibility(View.GONE);
        ivBack.setOnClickListener(view -> finish());
        path = getIntent().getStringExtra("path");

        SimpleExoPlayer player = new SimpleExoPlayer.Builder(this).build();
        exoPlayer = player;
        playerView.setPlayer(player);

        DataSource.Factory upstreamFactory = new DefaultHttpDataSourceFactory("exoplayer");
        // A fragment size of Long.MAX_VALUE lets each stream be cached without being split into
        // size-limited files.
        CacheDataSinkFactory cacheSinkFactory = new CacheDataSinkFactory(ExoCache.getInstance(), Long.MAX_VALUE);
        // FLAG_BLOCK_ON_CACHE | FLAG_IGNORE_CACHE_ON_ERROR
        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(ExoCache.getInstance(), upstreamFactory, new FileDataSource.Factory(), cacheSinkFactory, 3, null);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(Uri.parse(path));
        // prepare loads the media, but ExoPlayer starts with playWhenReady false, so playback
        // waits for the controller's play button.
        exoPlayer.prepare(mediaSource);

        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                LogUtil.d("onPlayerStateChanged: " + playWhenReady + "," + playbackState);
                // Hides the controls once playback is requested so that they do not cover the
                // video.
                if (playWhenReady) {
                    playerView.hideController();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                LogUtil.d(error.getMessage());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Remembers the play request before pausing; e.g. a video the user had paused stays paused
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
        if (exoPlayer.isPlaying()) {
            exoPlayer.stop();
        }
        // Frees the player's decoders and resources; the player cannot be used after this.
        exoPlayer.release();
    }
}
