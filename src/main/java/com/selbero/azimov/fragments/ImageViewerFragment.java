/*
 * Shows one image whose URL comes from the navigation arguments, with a loading view until the
 * picture loader reports back. The views are looked up in onViewCreated and the load starts in
 * onActivityCreated, which the fragment lifecycle runs afterwards, so both fields are set when the
 * request is built.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selbero.azimov.R;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.util.PictureLoader;

public class ImageViewerFragment extends BaseLifecycleFragment {

    private ImageView imageView;

    private View loadingView;

    public ImageViewerFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String pictureUrl = getNavigation().getImageUrl();

        PictureLoader.PictureRequest request = PictureLoader.PictureRequest.of(imageView, pictureUrl);
        // The loader is hidden whatever Boolean comes back, so it goes away on failure as well as
        // on success.
        request.setCallback(new BooleanCallback() {
            @Override
            public void onResult(Boolean hide) {
                // hide loader
                loadingView.setVisibility(View.GONE);
            }
        });
        request.load();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = (ImageView) view.findViewById(R.id.iv_image);
        loadingView = view.findViewById(R.id.pb_loading);


    }

}
