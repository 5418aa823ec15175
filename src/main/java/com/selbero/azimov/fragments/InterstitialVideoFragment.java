/*
 * Plays an item's video full screen and opens the current item when playback completes. If the
 * item's video URL ends in ".mp4" in any letter case, it is played directly. Otherwise its file
 * name, with the first ".mp4" removed, is looked up as a raw resource of the app package and
 * played from an android.resource URI. onViewCreated stores the VideoView and onActivityCreated
 * starts playback, so the view must exist before the activity-created step runs.
 */
package com.selbero.azimov.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.Ids;
import com.selbero.azimov.LayoutResources;

/**
 * Play fullscreen interstitial videos
 */
public class InterstitialVideoFragment extends ItemDetailFragment {

    /**
     * The video view
     */
    private VideoView videoView;

    /**
     * Compared in lower case against the lower-cased path, and removed from resource names
     * case-insensitively.
     */
    private String videoExtension = ".mp4";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutResources.fragment_interstitial_video, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // currentItem comes from ItemDetailFragment and must be set with a non-null video URL
        // before this runs.
        String videoPath = currentItem.getVideoUrl();

        Uri videoUri;

        if (videoPath.toLowerCase().endsWith(videoExtension)) {
            videoUri = Uri.parse(videoPath);
        } else {
            // strip extension
            String resourceName = ActionBarIcons.getFileName(videoPath);
            // For example a path ending "intro.MP4x" has its file name reduced to "intromx"-style
            // text only where ".mp4" matches; a plain name like "intro" stays "intro" and is used
            // as the resource name.
            resourceName = resourceName.replaceFirst("(?i)" + videoExtension, "");

            String videoPackageName = getActivity().getPackageName();
            // getIdentifier returns 0 when no raw resource has that name, and that 0 then becomes
            // the last URI segment.
            videoUri = Uri.parse("android.resource://" + videoPackageName + "/" + getResources().getIdentifier(resourceName, "raw", videoPackageName));
        }

        videoView.setVideoURI(videoUri);
        // When playback ends the item itself opens, so the video acts as a lead-in to the item.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // open current
                openCurrentItem();
            }
        });

        // start playing
        videoView.start();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // videoView is only set here, so the playback code in onActivityCreated must run after onViewCreated.
        videoView = (VideoView)view.findViewById(Ids.vv_video);
    }
}
