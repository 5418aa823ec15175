/*
 * Hands each call to the sample source and drops every other constructor argument, where the
 * library's renderer decodes through MediaCodec and plays through AudioTrack.
 */
package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.drm.DrmSessionManager;

/** Stand-in (see package-info): the audio track of a sample source; it outputs no sound. */
public class MediaCodecAudioTrackRenderer extends TrackRenderer {

    /** Told of the renderer's errors. */
    public interface EventListener {
    }

    private final SampleSource source;

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector,
                                        DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys,
                                        Handler eventHandler, EventListener eventListener,
                                        AudioCapabilities audioCapabilities, int streamType) {
        this.source = source;
    }

    @Override
    protected void prepare(Runnable done) {
        source.prepare(done);
    }

    @Override
    protected ExoPlaybackException getError() {
        return source.getError() == null ? null : new ExoPlaybackException(source.getError());
    }

    @Override
    protected long getDurationMs() {
        return source.getDurationMs();
    }

    @Override
    protected int getBufferedPercentage() {
        return source.getBufferedPercentage();
    }

    @Override
    protected void release() {
        source.release();
    }
}
