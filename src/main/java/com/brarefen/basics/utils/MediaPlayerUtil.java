/*
 * Holds at most one MediaPlayer. startMusic creates it and starts async preparation, and the
 * caller starts playback in its onPrepared. next swaps the source on the same player, and
 * stopMusic releases it. meaIsNull tells whether a session exists; without one, the pause, resume
 * and duration methods do nothing or return 0.
 */
package com.brarefen.basics.utils;

import android.media.MediaPlayer;

import com.brarefen.common.utils.LogUtil;

import java.io.IOException;

/**
 * One MediaPlayer for the tracks of a session. It exists from startMusic until stopMusic.
 */
public class MediaPlayerUtil {
    private final MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer mediaPlayer;

    /**
     * @param onErrorListener told of playback errors; may be null
     */
    public MediaPlayerUtil(MediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public boolean meaIsNull() {
        return mediaPlayer == null;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Prepares path asynchronously; onPrepared is called when it can start.
     */
    public void startMusic(String path, MediaPlayer.OnPreparedListener onPrepared, MediaPlayer.OnCompletionListener onCompletion) {
        // Replaces any player still held, so stopMusic must come before a second startMusic.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(onErrorListener);
        mediaPlayer.setOnCompletionListener(onCompletion);
        prepare(path, onPrepared);
    }

    /**
     * Plays path next, starting it once prepared, without calling startMusic's prepared listener.
     */
    public void next(String path) {
        // Needs a player from startMusic; reset brings it back to the idle state that
        // setDataSource requires.
        mediaPlayer.reset();
        prepare(path, MediaPlayer::start);
    }

    private void prepare(String path, MediaPlayer.OnPreparedListener onPrepared) {
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(onPrepared);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A failed setDataSource or prepareAsync is only logged, and the prepared listener
            // then never runs.
            LogUtil.e("MediaPlayerUtil", e);
        }
    }

    public void rePlayMusic() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pauseMusic() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public int getDuring() {
        // Milliseconds of the current source, or 0 with no session.
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling after release makes a second stopMusic, and every null-checked method, a
            // no-op.
            mediaPlayer = null;
        }
    }
}
