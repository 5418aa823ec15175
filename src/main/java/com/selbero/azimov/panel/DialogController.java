package com.selbero.azimov.panel;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.style.ProgressStyle;
import com.selbero.azimov.contract.LifecycleCallbacks;
import com.selbero.azimov.contract.LifecycleDispatcher;
import com.selbero.azimov.events.ChoiceEvent;
import com.selbero.azimov.events.TaggedFragment;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.ui.dialog.LogoutDialogFragment;
import com.selbero.azimov.ui.dialog.ProgressDialogFragment;
import com.selbero.azimov.util.AdvertisingUtils;

/**
 * The controller responsible for showing the loading and logout dialogs
 */
public class DialogController implements LifecycleCallbacks {

    //Dialog action types
    public enum DialogAction {
        NO_ACTION, action
    }

    //Activity whose fragment manager shows the dialogs
    private volatile FragmentActivity dialogFragment;

    public DialogController(FragmentActivity dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    /**
     * Create a message dialog
     * @param message the message to show
     * @return the dialog fragment
     */
    public static ProgressDialogFragment newMessageDialog(String message, int resourceId) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        // The resource id is stored under the ArgumentKeys class name as key, so whatever reads it
        // must use that same key.
        args.putString("message", message);
        args.putInt(ProgressStyle.class.getName(), resourceId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Show loading dialog
     *
     * @return the dialog fragment
     */
    public static ProgressDialogFragment showLoadingDialog(String message, int resourceId) {
        ProgressDialogFragment dialog = newMessageDialog(message, resourceId);
        // The dialog is shown only through the bus: a registered DialogController receives this
        // TaggedFragment and shows it under the tag "loading".
        EventBus.post(new TaggedFragment(dialog, "loading"));
        return dialog;
    }

    /**
     * Show loading dialog with an empty message
     *
     * @return the dialog fragment
     */
    public static DialogFragment showLoading() {
        // Passes an empty message and resource id 0.
        return showLoadingDialog("", 0);
    }

    @Override
    public void onResume() {
        // Registration runs through runOnUiThread. This controller receives posted dialogs only
        // between onResume and onPause.
        AdvertisingUtils.runOnUiThread(() -> EventBus.register(this));
    }

    @Override
    public void onPause() {
        AdvertisingUtils.runOnUiThread(() -> EventBus.unregister(this));
    }

    //Shows a dialog posted on the event bus under its tag
    @com.squareup.otto.Subscribe
    public void onAttachDialog(TaggedFragment taggedFragment) {
        final String tag = taggedFragment.tag;
        // The fragment is shown under the tag carried by the event, so "loading" and "logout"
        // dialogs can be told apart by tag.
        taggedFragment.fragment.show(dialogFragment.getSupportFragmentManager(), tag);
    }

    //Shows a logout dialog posted on the event bus
    @com.squareup.otto.Subscribe
    public void onAttachDialog(LogoutDialogFragment logoutDialogFragment) {
        logoutDialogFragment.show(dialogFragment.getSupportFragmentManager(), "logout");
    }

    /**
     * Show the logout dialog
     *
     * @return fragment reference.
     */
    public static DialogFragment showLogoutDialog(boolean showTutorial) {
        // No alternate message, and navigation is not deferred.
        return newLogoutDialog(showTutorial, null, false);
    }

    /**
     * Create a logout dialog.
     *
     * @param showTutorial      show the tutorial after the user has been logged out
     * @param messageText       if specified, an alternate message text to display (instead
     *                          of the default message text)
     * @param deferNav          defer to manual handling of the navigation.
     * @return fragment reference.
     */
    public static DialogFragment newLogoutDialog(boolean showTutorial, String messageText, boolean deferNav) {
        final LogoutDialogFragment fragment = new LogoutDialogFragment();
        final Bundle args = new Bundle();

        //An indicator to show the tutorial after logging out, if a first time user of the multievent app
        if (showTutorial) {
            // The key is put only when true; when showTutorial is false it is absent.
            args.putBoolean("is_multi_event", true);
        }

        //An indicator to show an alternate text in the dialog prompt
        if (messageText != null) {
            args.putString("message_text", messageText);
        }

        //An indicator to defer navigation
        if (deferNav) {
            args.putBoolean("defer_navigation", true);
        }

        // The bundle is passed on only when at least one option is set. With showTutorial false,
        // messageText null and deferNav false, the fragment is posted without it.
        if (!args.isEmpty()) {
            fragment.setArguments(args);
        }

        // This both creates and shows the dialog. Posting as a TaggedFragment reaches
        // onAttachDialog(TaggedFragment), which shows it with tag "logout".
        EventBus.post(new TaggedFragment(fragment, "logout"));
        return fragment;
    }

    /**
     * @param choiceEvent an alert dialog was clicked
     */
    @com.squareup.otto.Subscribe
    public void onAlertClicked(ChoiceEvent choiceEvent) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LifecycleDispatcher.onCreate(this, savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        return LifecycleDispatcher.onBackPressed(this);
    }

    @Override
    public void onSave(Bundle outState) {
        LifecycleDispatcher.onSave(this, outState);
    }

    @Override
    public void onDestroy() {
        LifecycleDispatcher.onDestroy(this);
    }

    @Override
    public void onRestore(Bundle savedInstanceState) {
        LifecycleDispatcher.onRestore(this, savedInstanceState);
    }

    @Override
    public void onStart() {
        LifecycleDispatcher.onStart(this);
    }

    @Override
    public void onStop() {
        LifecycleDispatcher.onStop(this);
    }

    @Override
    public void onRestart() {
        LifecycleDispatcher.onRestart(this);
    }
}
