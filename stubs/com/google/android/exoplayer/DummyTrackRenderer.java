package com.google.android.exoplayer;

/** Stand-in (see package-info): a renderer with nothing to render; prepared at once, of no length. */
public final class DummyTrackRenderer extends TrackRenderer {

    @Override
    protected void prepare(Runnable done) {
        done.run();
    }

    @Override
    protected long getDurationMs() {
        return 0;
    }
}
