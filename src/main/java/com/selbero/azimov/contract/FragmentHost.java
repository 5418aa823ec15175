package com.selbero.azimov.contract;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.analytics.FragmentOps.FragmentReplacer;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.objecttype.FragmentKey;

/**
 * Host for fragment navigation: back and home state, title and subtitle, and finding, adding,
 * finishing and popping fragments.
 */
public interface FragmentHost {
    void onBackPressed();

    void setBackEnabled(boolean backEnabled);

    void setHomeEnabled(boolean homeEnabled);

    androidx.fragment.app.d_2 getFragmentActivity();

    /**
     * isAttached and isReady are separate queries; one being true does not imply the other.
     */
    boolean isAttached();

    Activity getActivity();

    Fragment findFragment(FragmentKey key);

    void addFragment(MessageArguments args, String argumentId);

    void finishFragment();

    androidx.fragment.app.m_2 getTransaction();

    TextCallback getTextCallback();

    /**
     * The int parameter is named serialRef here, and setSubtitle's String is named actionUrl.
     */
    void setTitleRes(int serialRef);

    void setSubtitle(String actionUrl);

    void setTitle(CharSequence title);

    void popBack();

    FragmentReplacer getReplacer();

    boolean isReady();
}
