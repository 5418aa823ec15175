package com.selbero.azimov.util;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.View;

import java.io.IOException;

/**
 * Plays one audio stream at a time from its URL, for a screen: the anchor view keeps the screen on
 * while it plays.
 */
public class AudioPlayer {

    private static final String TAG = "AudioPlayer";

    private final Activity activity;
    private final View anchor;
    private MediaPlayer player;

    public AudioPlayer(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    /** Stops what plays and plays the URL once it is ready. */
    public void play(String url) {
        stop();
        MediaPlayer next = new MediaPlayer();
        next.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
        next.setOnPreparedListener(MediaPlayer::start);
        next.setOnCompletionListener(done -> stop());
        try {
            next.setDataSource(activity, android.net.Uri.parse(url));
            next.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Logger.warn(TAG, "Unable to play " + url, e);
            next.release();
            return;
        }
        player = next;
        anchor.setKeepScreenOn(true);
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        anchor.setKeepScreenOn(false);
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }
}
