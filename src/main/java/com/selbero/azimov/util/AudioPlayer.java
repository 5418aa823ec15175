/*
 * Plays one audio stream at a time: play releases any earlier stream, opens the control bar,
 * creates the player and then prepares a MediaSource. The source answers through onRenderersReady,
 * and only then is the player prepared with its renderers. Player state changes are passed to the
 * control view as buffering, prepared and progress updates. The control view drives playback back
 * through the MediaPlayerControl methods, and stop releases the player, the source and the popup
 * together.
 */
package com.selbero.azimov.util;

import android.app.Activity;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.TrackRenderer;
import com.selbero.azimov.Ids;

import app.config.AppConfig;
import app.player.source.MediaSource;
import app.player.source.UriMediaSource;
import app.player.view.MediaControlView;

/**
 * Plays an audio stream by its link in ExoPlayer, with its control bar (MediaControlView) in a
 * panel ({@link Ids#media_control_panel}) that pops up at the bottom of the anchor's window.
 * The buffer sizes come from the media player settings in {@link AppConfig}.
 */
public class AudioPlayer implements MediaControlView.MediaPlayerControl, MediaSource.Listener, ExoPlayer.Listener {

    private static final String TAG = "AudioPlayer";

    private final Activity activity;
    private final View anchor;

    private ExoPlayer player;
    private MediaSource source;
    private MediaControlView controlView;
    private PopupWindow panel;
    /**
     * The user's wish to play, as reported by isPlayRequested; unlike isPlaying it holds while
     * buffering, and stop, the stream's end and errors clear it.
     */
    private boolean playRequested;

    public AudioPlayer(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    /**
     * Plays the stream at the link, in place of any stream playing.
     *
     * @param url the stream's link
     */
    public void play(String url) {
        // Releases the earlier player and source before the fields are replaced, so an old stream
        // does not keep playing with no reference left to stop it.
        stop();
        Uri uri = Uri.parse(url);
        // Titles the bar by the link's last path segment, e.g. "show.mp3" for
        // ".../audio/show.mp3"; getPanel also shows the popup if it is hidden.
        controlView = MediaControlView.create(getPanel(), uri.getLastPathSegment(), null, activity);
        controlView.setMediaPlayerControl(this);

        // Uses one renderer; the two AppConfig values are ExoPlayer's minimum buffered time before
        // playback starts and before it resumes after a stall.
        player = ExoPlayer.Factory.newInstance(1, AppConfig.getAndroidMediaPlayerMinBufferMs(),
                AppConfig.getAndroidMediaPlayerMinRebufferMs());
        player.addListener(this);
        // Set before the source is prepared, so playback starts by itself once the renderers
        // arrive and the player reaches READY.
        setPlaying(true);

        source = new UriMediaSource(activity, activity.getPackageName(), uri);
        source.setListener(this);
        // The player stays idle until this preparation reports its renderers through
        // onRenderersReady.
        source.prepare();
    }

    /** Pauses the stream playing; play/pause resumes it. */
    public void pause() {
        if (player != null) {
            setPlaying(false);
        }
    }

    /** Ends the playback and removes the control bar. */
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (source != null) {
            source.release();
            source = null;
        }
        if (controlView != null) {
            // The popup is only dismissed, not dropped, so getPanel reuses it on the next play.
            panel.dismiss();
            controlView = null;
        }
        playRequested = false;
    }

    /** The panel the control bar shows in: a popup at the bottom of the anchor's window. */
    private ViewGroup getPanel() {
        if (panel == null) {
            FrameLayout content = new FrameLayout(activity);
            content.setId(Ids.media_control_panel);
            panel = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (!panel.isShowing()) {
            panel.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
        return (ViewGroup) panel.getContentView();
    }

    // -------------------- MediaSource.Listener ---------------------------------------

    @Override
    public void onRenderersReady(TrackRenderer[] renderers) {
        // Skips renderers that arrive after stop has released the player.
        if (player != null) {
            player.prepare(renderers);
        }
    }

    @Override
    public void onStateChanged(int state) {
    }

    // -------------------- ExoPlayer.Listener ---------------------------------------

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (controlView == null) {
            return;
        }
        // Any state other than preparing or buffering turns the buffering indicator off.
        controlView.setBuffering(playbackState == ExoPlayer.STATE_PREPARING || playbackState == ExoPlayer.STATE_BUFFERING);
        if (playbackState == ExoPlayer.STATE_READY) {
            controlView.setAudioPrepared(true);
        } else if (playbackState == ExoPlayer.STATE_ENDED) {
            // Clearing the wish shows the play button; pressing it calls setPlaying(true), which
            // rewinds to 0 first.
            playRequested = false;
            controlView.updateProgress();
        }
        controlView.refresh();
    }

    @Override
    public void onPlayWhenReadyCommitted() {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Logger.warn(TAG, "Cannot play the stream", error);
        playRequested = false;
        if (controlView != null) {
            controlView.setBuffering(false);
            controlView.refresh();
        }
    }

    // -------------------- MediaControlView.MediaPlayerControl ---------------------------------------

    @Override
    public void onClose() {
        stop();
    }

    @Override
    public void setPlaying(boolean playRequested) {
        this.playRequested = playRequested;
        if (player != null) {
            // An ended stream would otherwise stay at its end, and play would do nothing.
            if (playRequested && player.getPlaybackState() == ExoPlayer.STATE_ENDED) {
                player.seekTo(0);
            }
            player.setPlayWhenReady(playRequested);
        }
        if (controlView != null) {
            controlView.refresh();
        }
    }

    @Override
    public boolean isPlayRequested() {
        return playRequested;
    }

    @Override
    public boolean isPlaying() {
        // False while buffering even when play is requested, since it needs the READY state.
        return player != null && player.getPlayWhenReady() && player.getPlaybackState() == ExoPlayer.STATE_READY;
    }

    @Override
    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public int getBufferPercentage() {
        return player == null ? 0 : player.getBufferedPercentage();
    }

    @Override
    public long getDuration() {
        // With no player the duration is UNKNOWN_TIME rather than 0, unlike the position and
        // buffer percentage.
        return player == null ? ExoPlayer.UNKNOWN_TIME : player.getDuration();
    }
}
