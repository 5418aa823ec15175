/*
 * Describes one fragment to swap in: the fragment itself, its ScreenType, a transition flag, a
 * ready flag and the MessageArguments it came from. The second constructor creates the fragment
 * from the arguments, passes it their navigation in a Bundle and asks a ScreenHost fragment for
 * its own screen type. The first constructor wraps a fragment that already exists and has no
 * arguments.
 */
package com.selbero.azimov.analytics.navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.contract.ScreenHost;
import com.selbero.azimov.objecttype.ScreenType;
import com.selbero.azimov.util.Logger;

public class FragmentReplacer {

    private ScreenType screenType = ScreenType.INDEPENDENT;
    /**
     * Starts true, and setReady only sets true again, so isReady returns true for every instance.
     */
    private boolean ready = true;
    /**
     * Only disableTransition changes this, and nothing sets it back to true.
     */
    private boolean transitionEnabled = true;
    protected Fragment fragment;
    private MessageArguments arguments;
    
    public FragmentReplacer(Fragment fragment, ScreenType screenType) {
        // A ScreenHost fragment keeps the INDEPENDENT default here, because this constructor never
        // asks it for its type. A null screenType also keeps the default.
        if (screenType != null && !(fragment instanceof ScreenHost)) {
            this.screenType = screenType;
        }
        this.fragment = fragment;
    }

    public FragmentReplacer(MessageArguments arguments){

        if(arguments.isAnimationDisabled()){
            setAnimated(false);
        }

        setFragment(arguments.createFragment());

        Bundle args = new Bundle();
        args.putParcelable("navigation", arguments.getNavigation());

        // createFragment may return null. Then no Bundle is attached, a warning is logged and
        // getFragment returns null.
        if(fragment != null) {
            fragment.setArguments(args);
        } else {
            Logger.warn("ReplaceInfo", "No Fragment Found For Path");
        }

        this.arguments = arguments;
    }

    public void setReady() {
        this.ready = true;
    }

    public ScreenType getScreenType() {
        return screenType;
    }

    public MessageArguments getArguments() {
        return arguments;
    }

    /** Same as {@link #getArguments()}: the navigation's path, or null for a bare fragment. */
    public MessageArguments getPath() { return arguments; }

    public Fragment getFragment() {
        return fragment;
    }

    public boolean isTransitionEnabled(){
        return this.transitionEnabled;
    }

    public void disableTransition(){
        this.transitionEnabled = false;
    }

    public boolean isReady() {
        return ready;
    }


    public void setAnimated(boolean animated){}

    private void setFragment(Fragment fragment){
        this.fragment = fragment;

        if(fragment instanceof ScreenHost){
            this.screenType = ((ScreenHost) fragment).getScreenType();
        }
    }

}
