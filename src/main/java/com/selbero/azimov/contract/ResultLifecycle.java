package com.selbero.azimov.contract;

import android.content.Intent;
import android.os.Bundle;

import com.selbero.azimov.analytics.FragmentOps.FragmentReplacer;

public interface ResultLifecycle extends LifecycleCallbacks {
    /**
     * Arguments follow the Android activity-result order: requestCode, then resultCode, then the
     * Intent data.
     */
    void onResult(int requestCode, int resultCode, Intent data);
    void setFragmentReplacer(FragmentReplacer fragmentReplacer);
    void restoreState(Bundle args);
    boolean isFinishing();
}
