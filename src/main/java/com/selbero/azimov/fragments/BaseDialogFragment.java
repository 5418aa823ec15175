/*
 * Provides a base dialog screen that implements ScreenHost with defaults: an independent screen
 * type, never busy, and no owner fragment. Navigation and title come from a Uri stored under
 * "navigation" in the arguments. Subclasses opt into the event bus through two switches:
 * shouldRegisterBus registers in onActivityCreated and unsubscribes in onDestroyView, while
 * isEventBusEnabled registers in onResume and unregisters in onPause. onActivityCreated calls
 * onPrepareState and then onRestoreExtraState before registering, so subclass state exists before
 * any bus event is handled. A plain AlertDialog is built when the arguments carry both a title and
 * a message.
 */
package com.selbero.azimov.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.contract.ScreenHost;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.objecttype.ScreenType;
import com.selbero.azimov.panel.DialogManager;
import com.selbero.azimov.util.Logger;

public class BaseDialogFragment extends DialogFragment implements ScreenHost {

    protected boolean resumed = false;
    public boolean shouldRegisterBus() {
        return false;
    }

    public boolean isEventBusEnabled() {
        return false;
    }

    private int dialogId;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration made in onActivityCreated. An IllegalArgumentException from
        // the bus is logged so that view teardown still completes.
        if (shouldRegisterBus()) {
            try {
                EventBus.unsubscribe(this);
            } catch (IllegalArgumentException e) {
                Logger.logError(this, "onDestroyView", e);
            }
        }
    }

    /**
     * Falls back to the Controller's application context when getActivity() returns null.
     */
    @Override
    public Context getAppContext() {
        if ( getActivity() != null )
            return getActivity().getApplicationContext();
        return Controller.getInstance().getApplicationContext();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = true;

        // Pairs with the register call in onResume, so each resume adds one registration and each
        // pause removes it.
        if (isEventBusEnabled()) {
            EventBus.getInstance().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = false;

        if (isEventBusEnabled()) {
            EventBus.getInstance().register(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs both state hooks before bus registration so that handlers see prepared state. Both
        // hooks are empty here, and savedInstanceState is null on a first creation.
        onPrepareState(savedInstanceState);
        onRestoreExtraState(savedInstanceState);
        
        if (shouldRegisterBus()) {
            EventBus.getInstance().register(this);
        }
    }

    public void onPrepareState(Bundle savedInstanceState) {

    }

    protected void onRestoreExtraState(Bundle savedInstanceState) {

    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.INDEPENDENT;
    }

    @Override
    public void setScreenType(ScreenType screenType) { }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public MessageArguments getNavigation() {
        return getNavigationFromArgs();
    }

    @Override
    public CharSequence getTitle() {
        MessageArguments args = getNavigationFromArgs();
        return args != null ? args.getTitle() : null;
    }

    /**
     * Builds a new MessageArguments on each call. Returns null when there are no arguments or no
     * "navigation" Uri, and getTitle then returns a null title.
     */
    protected MessageArguments getNavigationFromArgs() {
        Bundle args = getArguments();
        if (args != null) {
            Uri uri = args.getParcelable("navigation");
            if ( null != uri )
                return new MessageArguments(uri);
        }
        return null;
    }

    /**
     * Dismisses through DialogManager using the ID stored by allocateDialogId. Without that call
     * the field keeps its default of 0.
     */
    public void dismissDialogById( ) {
        DialogManager.dismiss(dialogId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both keys must be present. A key mapped to null still passes containsKey and yields null
        // text. Otherwise the DialogFragment default dialog is used.
        if (getArguments() != null
                && getArguments().containsKey("title")
                && getArguments().containsKey("message")) {
            String title = getArguments().getString("title");
            String message = getArguments().getString("message");
            return new AlertDialog.Builder(getActivity()).setTitle(title)
                .setMessage(message).create();
        } else {
            return super.onCreateDialog(savedInstanceState);
        }
    }

    /**
     * True only while the DialogFragment holds a Dialog, which happens after onCreateDialog has
     * run.
     */
    public boolean hasNavigationTarget() {
        return getDialog() != null;
    }

    @Override
    public Fragment getOwnerFragment() {
        return null;
    }

    public void finishHost() {
        // Does nothing when the fragment is not attached to an activity.
        if ( getActivity() != null )
            getActivity().finish();
    }

    /** Shows the screen's data again after it changed; a screen whose views show such data overrides this. */
    protected void refreshViews() {
    }

    /**
     * Stores the next ID from DialogManager so that dismissDialogById can later target this
     * dialog.
     */
    public void allocateDialogId() {
        dialogId = DialogManager.nextId();
    }
}
