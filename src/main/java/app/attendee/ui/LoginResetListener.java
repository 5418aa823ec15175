package app.attendee.ui;

import com.selbero.azimov.services.AppSettings;

class LoginResetListener implements AppSettings.LoginCallback {

    final AttendeeListPresenter presenter;

    LoginResetListener(AttendeeListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoginSuccess(boolean skipped) {
        // Starting a login switches the empty view to state 1. Every outcome restores state 0 so
        // the placeholder shows again.
        presenter.emptyView.setState(0);
    }

    @Override
    public void onLoginCancel() {
        presenter.emptyView.setState(0);
    }

    @Override
    public void onLoginError() {
        presenter.emptyView.setState(0);
    }
}
