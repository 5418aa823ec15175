/*
 * Shows one zoomable image. onCreateView builds a TouchImageView, and onViewCreated reads the
 * image URL from the navigation arguments and loads it into that view through a PictureLoader
 * request.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ortiz.touchview.TouchImageView;
import com.selbero.azimov.util.PictureLoader;

/**
 * Displays a single zoomable image
 */
public class ImageViewFragment extends BaseLifecycleFragment {

    // the image view
    private TouchImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs a non-null container, because its context builds the view.
        imageView = new TouchImageView(container.getContext());
        return imageView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // get the image to load
        String url = getNavigation().getImageUrl();
        PictureLoader.PictureRequest req = PictureLoader.PictureRequest.of(imageView, url);

        // load the image
        req.load();
    }
}
