package app.player.source;

import com.google.android.exoplayer.TrackRenderer;

/**
 * A media source that can be used by a media player control.
 */
public interface MediaSource {
    /**
     * The implementations shown start at 0, switch to 1 when prepare begins and to 2 once the
     * renderers are built.
     */
    int getState();

    void prepare();

    TrackRenderer getRenderer(int track);

    void release();

    void setListener(Listener listener);

    int getTrackCount();

    public interface Listener {
        /**
         * Invoked when media source renderers are ready.
         *
         * @param renderers the prepared renderers.
         */
        void onRenderersReady(TrackRenderer[] renderers);

        /**
         * Invoked when the state of the source changes.
         *
         * @param state the new state.
         */
        void onStateChanged(int state);
    }
}
