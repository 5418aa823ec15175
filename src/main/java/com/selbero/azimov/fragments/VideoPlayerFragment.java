/*
 * Plays a raw-resource video named by the navigation arguments in a VideoView with standard media
 * controls. onViewCreated turns the resource name into an android.resource path. onContentReady
 * then attaches the controller, the Uri and the listeners, and shows a loading indicator until the
 * player is prepared. Playback is paused in onPause and started again in onResume whenever a video
 * view exists.
 */
package com.selbero.azimov.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;

public class VideoPlayerFragment extends BaseLifecycleFragment {

    // Completion listener
    private MediaPlayer.OnCompletionListener completionListener;

    // Members
    private VideoView videoView;

    private String videoPath;

    /**
     * Show loading indicator
     */
    private void showLoading(boolean isLoading) {
        // Skips the update when the fragment has no view.
        View v = getView();
        if (v != null) {
            View loading = v.findViewById(R.id.loading);
            loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected boolean shouldAutoRegister() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pause on pause
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume when we're back
        if (videoView != null) {
            // start() also runs on the first resume, after onViewCreated has set the Uri, so
            // playback begins once the video is prepared.
            videoView.start();
        }
    }

    @Override
    public android.view.View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
       return inflater.inflate(R.layout.videoplayer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        videoView = (VideoView) view.findViewById(R.id.surface_view);
        if (!TextUtils.isEmpty(getNavigation().getResourceName())) {
            // Resolve the path from the res/raw path
            videoPath = "android.resource://" + Controller.getContext().getPackageName() + "/raw/" + getNavigation().getResourceName();
        }

        // Trigger setup content
        onContentReady();
    }

    protected void onContentReady() {
        if (videoPath == null) {
            return;
        }
        Uri uri=Uri.parse(videoPath);
        MediaController mediaController = new MediaController(videoView.getContext());
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(uri);
        // Hides the indicator that showLoading(true), at the end of this method, turns on.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Remove the loading indicator
                showLoading(false);
            }
        });

        videoView.requestFocus();

        // Check if we can set completion
        if (getActivity() instanceof android.media.MediaPlayer.OnCompletionListener) {
            // An activity that implements OnCompletionListener takes precedence;
            // completionListener is used only when the activity does not.
            videoView.setOnCompletionListener((android.media.MediaPlayer.OnCompletionListener) getActivity());
        } else if (completionListener != null) {
            videoView.setOnCompletionListener(completionListener);
        }

        // Show spinner
        showLoading(true);
    }
}
