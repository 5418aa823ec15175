package com.selbero.azimov.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.c;

import com.selbero.azimov.Controller;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.contract.ScreenHost;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.objecttype.ScreenType;
import com.selbero.azimov.panel.DialogManager;
import com.selbero.azimov.util.Logger;

/**
 * Dialog base that supplies ScreenHost defaults. Subclasses opt into event bus handling by
 * overriding shouldRegisterBus or isEventBusEnabled; both return false here.
 */
public class BaseDialogFragment extends c implements ScreenHost {

    protected boolean resumed = false;
    /**
     * When true, the fragment registers in b(Bundle) and unsubscribes in N0.
     */
    public boolean shouldRegisterBus() {
        return false;
    }

    public boolean isEventBusEnabled() {
        return false;
    }

    private int dialogId;

    @Override
    public void N0() {
        super.N0();

        if (shouldRegisterBus()) {
            try {
                EventBus.unsubscribe(this);
            } catch (IllegalArgumentException e) {
                Logger.logError(this, "onDestroyView", e);
            }
        }
    }

    /**
     * Falls back to the Controller's application context when c() returns null.
     */
    @Override
    public Context getAppContext() {
        if ( c() != null )
            return c().getApplicationContext();
        return Controller.getInstance().getApplicationContext();
    }

    @Override
    public void P0() {
        super.P0();
        resumed = true;

        if (isEventBusEnabled()) {
            EventBus.getInstance().unregister(this);
        }
    }

    @Override
    public void Q0() {
        super.Q0();
        resumed = false;

        if (isEventBusEnabled()) {
            EventBus.getInstance().register(this);
        }
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);

        // Prepare runs before restore, and both run before bus registration, so subclass state is
        // set up by the time the fragment is registered.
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
        return getNavigationFromArgs().getTitle();
    }

    /**
     * Returns null when there are no args or no "navigation" Uri.
     */
    protected MessageArguments getNavigationFromArgs() {
        Bundle args = Z();
        if (args != null) {
            Uri uri = args.getParcelable("navigation");
            if ( null != uri )
                return new MessageArguments(uri);
        }
        return null;
    }

    /**
     * Uses the ID from allocateDialogId. Until that is called, dialogId is 0.
     */
    public void dismissDialogById( ) {
        DialogManager.dismiss(dialogId);
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {
        // A plain AlertDialog is built only when both "title" and "message" are present. Otherwise
        // the default dialog from super is used.
        if (Z() != null
                && Z().containsKey("title")
                && Z().containsKey("message")) {
            String title = Z().getString("title");
            String message = Z().getString("message");
            return new AlertDialog.Builder(c()).setTitle(title)
                .setMessage(message).create();
        } else {
            return super.n(savedInstanceState);
        }
    }

    public boolean hasNavigationTarget() {
        return j1() != null;
    }

    @Override
    public Fragment getOwnerFragment() {
        return null;
    }

    public void finishHost() {
        if ( c() != null )
            c().E();
    }

    public void allocateDialogId() {
        dialogId = DialogManager.nextId();
    }
}
