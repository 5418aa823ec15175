/*
 * Contract for the activity that hosts fragments. It covers back handling and popping, whether the
 * slave pane is shown and whether dual pane is supported, title, title resource and subtitle, and
 * the current screen. It also hands out fragment transactions, the pending navigation, the text
 * callback and side-panel fragments by key, and is told when navigation starts.
 */
package com.selbero.azimov.contract;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.analytics.navigation.FragmentReplacer;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.objecttype.SidePanel;

public interface FragmentHost {
    void onBackPressed();

    void setSlaveShown(boolean backEnabled);

    void setLeaving(boolean homeEnabled);

    androidx.fragment.app.FragmentActivity getCurrentActivity();

    /**
     * isSlaveShown and supportsDualPane are separate queries; one being true does not imply the other.
     */
    boolean isSlaveShown();

    Activity getHostActivity();

    Fragment getFragment(SidePanel key);

    void setCurrentScreen(MessageArguments args, String argumentId);

    void onNavigationStarted();

    androidx.fragment.app.FragmentTransaction getTransaction();

    TextCallback getTextCallback();

    void setTitleRes(int serialRef);

    void setSubtitle(String actionUrl);

    void setTitle(CharSequence title);

    void popBack();

    FragmentReplacer getPendingNavigation();

    boolean supportsDualPane();
}
