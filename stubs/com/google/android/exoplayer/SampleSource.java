package com.google.android.exoplayer;

/** Stand-in (see package-info): where a renderer takes its samples from. */
public interface SampleSource {

    /** Loads the stream in the background; {@code done} runs on the caller's looper when loaded or failed. */
    void prepare(Runnable done);

    /** The failure met while loading, or null. */
    java.io.IOException getError();

    /** The stream's duration in ms, {@link ExoPlayer#UNKNOWN_TIME} when unknown. */
    long getDurationMs();

    /** The share of the stream loaded, 0 to 100. */
    int getBufferedPercentage();

    void release();
}
