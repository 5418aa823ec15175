/*
 * Records app usage through AppSettings each time this fragment is created, including when it is
 * re-created.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.services.AppSettings;

public class TrackingFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings.getInstance().trackUsage();
    }
}
