package com.google.android.exoplayer;

/** Stand-in (see package-info): chooses the decoder; the stand-in decodes nothing. */
public interface MediaCodecSelector {

    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
