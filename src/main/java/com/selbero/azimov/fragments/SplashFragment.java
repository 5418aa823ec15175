/*
 * Splash screen that inflates the splash layout and signals completion as soon as it is attached.
 * It calls onSplashFinished on the host when the host implements SplashCallback, and otherwise on
 * the listener field when that is set.
 */
package com.selbero.azimov.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.Layouts;

public class SplashFragment extends BaseAnalyticsFragment {

    private SplashCallback listener;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        if (activity instanceof SplashCallback) {
            ((SplashCallback) activity).onSplashFinished();
        } else if (listener != null) {
            listener.onSplashFinished();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.fragment_splash, container, false);
    }

    @Deprecated
    public interface SplashCallback {
        void onSplashFinished();
    }

}
