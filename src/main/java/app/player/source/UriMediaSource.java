/*
 * Builds an ExoPlayer audio pipeline for one URI. prepare() sizes a buffer from app configuration,
 * chains a URI data source, an extractor sample source and a MediaCodec audio renderer, and stores
 * that renderer as the only track. State changes and the finished renderer array go to the
 * listener set by setListener(). release() first gives subclasses an onRelease() hook, then drops
 * every reference.
 */
package app.player.source;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

import app.config.AppConfig;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

/**
 * Handles media to be retrieved from a url.
 */
public class UriMediaSource implements MediaSource {

    /**
     * Starts at 0; prepare() sets 1 while building and 2 once the renderer exists.
     */
    protected int state = 0;
    protected Listener listener;
    protected TrackRenderer renderers[];

    protected Context context;
    protected Uri uri;
    protected String userAgent;

    public UriMediaSource(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public int getTrackCount() {
        return 1;
    }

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
    public void prepare() {
        setState(1);
        // Build the audio renderer.
        int bufferSegmentSize = 1024 * AppConfig.getAndroidMediaPlayerAudioBufferSegmentSizeKb();
        int bufferSize = bufferSegmentSize * AppConfig.getAndroidMediaPlayerAudioBufferSegmentCount();

        // The allocator hands out chunks of one segment each, while bufferSize caps the total the
        // sample source may hold.
        DefaultAllocator allocator = new DefaultAllocator(bufferSegmentSize);
        DefaultUriDataSource dataSource = new DefaultUriDataSource(context, userAgent);
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSource, allocator, bufferSize);
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                MediaCodecSelector.DEFAULT, null, true, null, null,
                com.google.android.exoplayer.audio.AudioCapabilities.getCapabilities(context),
                AudioManager.STREAM_MUSIC);

        renderers = new TrackRenderer[getTrackCount()];
        renderers[0] = audioRenderer;

        // State 2 is published before onRenderersReady, the reverse of PlaceholderSource's order.
        setState(2);
        if (listener != null) {
            listener.onRenderersReady(renderers);
        }
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public TrackRenderer getRenderer(int track) {
        // Only track 1 yields the renderer; any other index, including 0, returns null, as does
        // any call before prepare() or after release().
        return renderers != null && renderers.length > 0 && track == 1 ? renderers[0] : null;
    }

    @Override
    public void release() {
        // onRelease() runs while the fields are still set, so subclasses can still read uri and
        // context.
        onRelease();
        this.listener = null;
        this.renderers = null;
        this.context = null;
        this.uri = null;
        this.userAgent = null;
    }

    /**
     * Hook allowing subclasses to react to the source being released.
     */
    public void onRelease() {}
}
