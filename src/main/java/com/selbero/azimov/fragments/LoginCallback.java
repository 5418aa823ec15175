package com.selbero.azimov.fragments;

import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.services.AppSettings;

/**
 * What the web view registers for an external page it hands to another app: once the user signs
 * in, the page's navigation is opened again, so that its URL is built with the new session.
 */
public final class LoginCallback implements AppSettings.LoginCallback {

    private final MessageArguments args;

    public LoginCallback(MessageArguments args) {
        this.args = args;
    }

    @Override
    public void onLoginSuccess(boolean skipped) {
        if (!skipped) {
            EventBus.post(args);
        }
    }

    @Override
    public void onLoginCancel() {
    }

    @Override
    public void onLoginError() {
    }
}
