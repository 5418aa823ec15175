/*
 * Lifecycle callbacks extended with activity results, opening a fragment replacement, a
 * post-create step taking arguments, and a dual-pane query.
 */
package com.selbero.azimov.contract;

import android.content.Intent;
import android.os.Bundle;

import com.selbero.azimov.analytics.navigation.FragmentReplacer;

public interface ResultLifecycle extends LifecycleCallbacks {
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void open(FragmentReplacer fragmentReplacer);
    void onPostCreate(Bundle args);
    boolean isDualPane();
}
