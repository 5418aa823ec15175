/*
 * Stands in for a real source by preparing a single ExoPlayer DummyTrackRenderer and reporting
 * each state change and the ready renderers to the registered listener.
 */
package app.player.source;

import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;

/**
 * A placeholder media source; has no audio streams.
 */
public class PlaceholderSource implements MediaSource {

    private int state = 0;
    private Listener listener;
    private TrackRenderer renderers[];

    /**
     * Stores the state before notifying, so a listener that calls getState() back sees the new
     * value.
     */
    private void setState(int state) {
        this.state = state;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }
    
    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }
    
    @Override
    public int getTrackCount() {
        return 1;
    }
    
    @Override
    public void prepare() {
        // State goes 0, then 1, then 2 within one call, and the renderers reach the listener
        // before the final change to 2.
        setState(1);
        renderers = new TrackRenderer[getTrackCount()];
        renderers[0] = new DummyTrackRenderer();
        listener.onRenderersReady(renderers);
        setState(2);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public TrackRenderer getRenderer(int track) {
        // The track argument is not consulted: this returns null before prepare() and otherwise
        // the one renderer.
        return renderers == null ? null : renderers[0];
    }

    @Override
    public void release() {
        this.listener = null;
    }
}
