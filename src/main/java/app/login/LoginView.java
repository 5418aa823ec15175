/*
 * Callbacks LoginPresenter uses to show the login prompt or leave after login.
 */
package app.login;

import core.mvp.MvpView;

public interface LoginView extends MvpView {
    void showLoginPrompt();
    void showLoggedInContent();
}
