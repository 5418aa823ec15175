package com.google.android.exoplayer;

/**
 * Stand-in (see package-info): renders one track of the media. The player prepares each renderer:
 * it calls {@link #prepare(Runnable)} and learns the duration once it is prepared.
 */
public abstract class TrackRenderer {

    /** Starts preparing; {@code done} runs on the caller's looper once prepared or failed. */
    protected abstract void prepare(Runnable done);

    /** The failure met while preparing, or null. */
    protected ExoPlaybackException getError() {
        return null;
    }

    /** The track's duration in ms, {@link ExoPlayer#UNKNOWN_TIME} when unknown. */
    protected long getDurationMs() {
        return ExoPlayer.UNKNOWN_TIME;
    }

    /** The share of the track loaded, 0 to 100. */
    protected int getBufferedPercentage() {
        return 100;
    }

    /** Drops what was loaded. */
    protected void release() {
    }
}
