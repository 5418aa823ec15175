/*
 * Host of a bottom bar that shows or hides the bar and hands out the bar, its activity, message
 * arguments, window token and a weak fragment reference; it also accepts lifecycle observers.
 */
package com.selbero.azimov.contract;

import android.os.IBinder;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.view.BottomBarView;

import java.lang.ref.WeakReference;

public interface BottomBarHost {
    void setBottomBarVisible(boolean visible);

    BottomBarView getBottomBar();

    androidx.fragment.app.FragmentActivity getHostActivity();

    MessageArguments getMessageArguments();

    void addLifecycle(LifecycleCallbacks callbacks);

    WeakReference<Fragment> getFragmentRef();

    IBinder getWindowToken();
}
