package com.google.android.exoplayer.drm;

/** Stand-in (see com.google.android.exoplayer's package-info): protected media's sessions; none here. */
public interface DrmSessionManager {
}
