/*
 * Keeps its state on the looper it was made on and advances its position by elapsed real time
 * while ready and wanted, decoding and outputting nothing. ExoPlayer r1 instead runs its renderers
 * on a playback thread of its own and takes the position from the renderers' media clock.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in (see package-info): the player behind {@link ExoPlayer.Factory}. Its position is a clock
 * that runs while the media is ready and playback is wanted; it ends at the renderers' duration.
 */
final class ClockPlayer implements ExoPlayer {

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endCheck = this::checkEnded;

    private TrackRenderer[] renderers = new TrackRenderer[0];
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long clockStart = -1;

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        releaseRenderers();
        this.renderers = renderers;
        positionMs = 0;
        setState(STATE_PREPARING);
        setState(STATE_BUFFERING);
        final int[] pending = {renderers.length};
        for (TrackRenderer renderer : renderers) {
            renderer.prepare(() -> {
                if (this.renderers != renderers) {
                    return;
                }
                ExoPlaybackException error = renderer.getError();
                if (error != null) {
                    setState(STATE_IDLE);
                    for (Listener listener : listeners) {
                        listener.onPlayerError(error);
                    }
                } else if (--pending[0] == 0) {
                    setState(STATE_READY);
                    checkEnded();
                }
            });
        }
        if (renderers.length == 0) {
            setState(STATE_READY);
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        this.playWhenReady = playWhenReady;
        updateClock();
        notifyState();
        for (Listener listener : listeners) {
            listener.onPlayWhenReadyCommitted();
        }
        checkEnded();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long position) {
        long duration = getDuration();
        positionMs = duration == UNKNOWN_TIME ? Math.max(0, position) : Math.max(0, Math.min(position, duration));
        if (state == STATE_ENDED) {
            state = STATE_READY;
            notifyState();
        }
        updateClock();
        checkEnded();
    }

    @Override
    public void stop() {
        positionMs = getCurrentPosition();
        releaseRenderers();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        stop();
        listeners.clear();
    }

    @Override
    public long getDuration() {
        if (renderers.length == 0 || state == STATE_IDLE || state == STATE_PREPARING) {
            return UNKNOWN_TIME;
        }
        long duration = 0;
        for (TrackRenderer renderer : renderers) {
            long each = renderer.getDurationMs();
            if (each == UNKNOWN_TIME) {
                return UNKNOWN_TIME;
            }
            duration = Math.max(duration, each);
        }
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        // The position grows with wall-clock time from clockStart whether or not anything plays,
        // where the library would follow the audio actually rendered.
        long position = positionMs + (clockStart < 0 ? 0 : SystemClock.elapsedRealtime() - clockStart);
        long duration = getDuration();
        return duration == UNKNOWN_TIME ? position : Math.min(position, duration);
    }

    @Override
    public int getBufferedPercentage() {
        int percent = 100;
        for (TrackRenderer renderer : renderers) {
            percent = Math.min(percent, renderer.getBufferedPercentage());
        }
        return renderers.length == 0 ? 0 : percent;
    }

    private void setState(int state) {
        if (this.state != state) {
            positionMs = getCurrentPosition();
            this.state = state;
            updateClock();
            notifyState();
        }
    }

    private void notifyState() {
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    /** The clock runs only while ready and wanted. */
    private void updateClock() {
        handler.removeCallbacks(endCheck);
        if (state == STATE_READY && playWhenReady) {
            clockStart = SystemClock.elapsedRealtime();
            long duration = getDuration();
            if (duration != UNKNOWN_TIME) {
                handler.postDelayed(endCheck, Math.max(0, duration - positionMs));
            }
        } else {
            clockStart = -1;
        }
    }

    private void checkEnded() {
        long duration = getDuration();
        if (state == STATE_READY && playWhenReady && duration != UNKNOWN_TIME && getCurrentPosition() >= duration) {
            setState(STATE_ENDED);
        }
    }

    private void releaseRenderers() {
        for (TrackRenderer renderer : renderers) {
            renderer.release();
        }
        renderers = new TrackRenderer[0];
    }
}
