package com.selbero.azimov.view;

import android.content.Context;
import android.net.Uri;
import android.widget.VideoView;

/**
 * A discover ad row's video: it plays muted and over again while the row shows.
 */
public class DiscoverVideoView extends VideoView {

    public DiscoverVideoView(Context context) {
        super(context);
    }

    /** Plays the video at the URL, muted, in a loop. */
    public void setVideo(String url) {
        setOnPreparedListener(player -> {
            player.setLooping(true);
            player.setVolume(0f, 0f);
        });
        setVideoURI(Uri.parse(url));
        start();
    }
}
