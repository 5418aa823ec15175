/*
 * Shows a single empty-state view whose title comes from the optional "ARG_EMPTY_TEXT" argument.
 * Without that argument the inflated layout is shown unchanged.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.R;
import com.selbero.azimov.view.emptyview.EmptyView;

public class EmptyFragment extends BaseLifecycleFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both a null argument bundle and a bundle without the key skip the builder, so no title
        // is set.
        if (getArguments() != null && getArguments().containsKey("ARG_EMPTY_TEXT")) {
            EmptyView emptyView = getView().findViewById(R.id.ev_empty);
            String text = getArguments().getString("ARG_EMPTY_TEXT");

            EmptyView.Builder.of(emptyView)
                    .setTitle(text)
                    .build();

            emptyView.setState(0);
        }
    }
}
