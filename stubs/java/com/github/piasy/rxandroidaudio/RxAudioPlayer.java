/*
 * Stand-in for RxAndroidAudio's RxAudioPlayer (com.github.piasy.rxandroidaudio), which no
 * registry serves: own code written from the app's calls. One shared Android MediaPlayer: play()
 * gives an rxjava2 Observable that, when subscribed, stops what plays, prepares and starts the
 * new source, emits true once it plays, completes when it ends and fails on a player error.
 */
package com.github.piasy.rxandroidaudio;

import android.media.MediaPlayer;

import java.io.IOException;

import io.reactivex.Observable;

public final class RxAudioPlayer {

    private static final RxAudioPlayer INSTANCE = new RxAudioPlayer();

    private MediaPlayer mediaPlayer;

    private RxAudioPlayer() {
    }

    public static RxAudioPlayer getInstance() {
        return INSTANCE;
    }

    public Observable<Boolean> play(final PlayConfig config) {
        return Observable.create(emitter -> {
            MediaPlayer player;
            synchronized (this) {
                stopPlay();
                player = new MediaPlayer();
                mediaPlayer = player;
            }
            player.setOnCompletionListener(mp -> emitter.onComplete());
            player.setOnErrorListener((mp, what, extra) -> {
                emitter.tryOnError(new IOException("MediaPlayer error " + what + ", " + extra));
                return true;
            });
            player.setDataSource(config.url);
            player.prepare();
            player.start();
            emitter.onNext(true);
        });
    }

    /** Stops and releases the player, if there is one. */
    public synchronized void stopPlay() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException ignored) {
            // not started yet, or already stopped
        }
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /** The player now in use, or null. */
    public synchronized MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
