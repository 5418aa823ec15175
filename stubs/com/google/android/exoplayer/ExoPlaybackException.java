package com.google.android.exoplayer;

/** Stand-in (see package-info): a failure of playback, such as a stream that cannot be read. */
public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
