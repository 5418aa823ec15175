package com.google.android.exoplayer.audio;

import android.content.Context;

/** Stand-in (see com.google.android.exoplayer's package-info): the device's audio output; plain PCM. */
public final class AudioCapabilities {

    private static final AudioCapabilities DEFAULT = new AudioCapabilities();

    private AudioCapabilities() {
    }

    public static AudioCapabilities getCapabilities(Context context) {
        return DEFAULT;
    }
}
