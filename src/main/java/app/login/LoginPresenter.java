/*
 * Decides where the login screen goes next from the navigation arguments it is given. bindLink
 * either runs a passwordless login with the arguments' user and token, keeping the repository's
 * stored login link as the destination, or keeps the arguments' redirect and asks the view for its
 * prompt. onLoginClicked posts the destination link on the event bus the first time and, on later
 * calls, tells the view to show logged-in content. The login callback moves to the UI thread
 * before it touches the view.
 */
package app.login;

import com.selbero.azimov.R;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.util.message.MessageBuilder;
import com.selbero.azimov.util.message.Snackbars;

import core.data.DataComponent;
import core.data.repository.LoginLinkRepository;
import core.presenter.BasePresenter;
import core.product.Product;

public class LoginPresenter extends BasePresenter<LoginView> {

    private MessageArguments    link;
    /**
     * False until the link is posted once; later onLoginClicked calls pop back instead of posting
     * again.
     */
    private boolean             loginHandled;

    public LoginPresenter() {
        loginHandled  = false;
    }

    public void bindLink(MessageArguments arguments) {
        if (arguments.isPasswordlessLogin()) {
            // Assigned before login starts, so the success callback's onLoginClicked has a link to
            // post; when no link is stored, arguments built from an empty string are used instead.
            link = (MessageArguments) ((LoginLinkRepository) Product.getInstance()
                .getComponent(DataComponent.class)
                .loginLinkRepository()
                .get())
                .getLoginLink()
                .map(loginLink -> new MessageArguments(loginLink.getUrl()))
                .orElse(new MessageArguments(""))
            ;
            login(arguments.getLoginUser(), arguments.getLoginToken());
        } else {
            // this is a normal link, set first: a logged-in view's prompt posts it at once
            link = new MessageArguments(arguments.getRedirect());
            // display the login button
            LoginView view = getView();
            if (view != null) {
                // Non-passwordless links show the prompt and target the link's redirect.
                view.showLoginPrompt();
            }
        }
    }

    public void onLoginClicked() {
        if (loginHandled) {
            // app has already been logged in
            LoginView view = getView();
            if (view != null) {
                view.showLoggedInContent();
            }
            return;
        }
        // mark login in progress
        loginHandled = true;
        // remove the login flag
        link.setLoginFlag(false);
        // navigate to the prepared content
        EventBus.post(link);
    }

    private void login(final String user, final String token) {
        AppSettings.getInstance().login(user, token, new BooleanCallback() {
            @Override
            public void onResult(final Boolean success) {

                // switch to the UI thread before touching the view
                AdvertisingUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoginView view = LoginPresenter.this.getView();
                                // Nothing happens if the view detached while login ran.
                                if (view != null) {

                                    // A null result counts as failure. On failure the view reruns
                                    // its prompt, which in LoginFragment proceeds only if
                                    // AppSettings reports a logged-in user and otherwise shows the
                                    // login button.
                                    if (success != null && success) {
                                        Snackbars.appDefault().setTextResource(R.string.login_passwordless_login_success_toast_msg)
                                            .setDurationLevel(MessageBuilder.Duration.LONG)
                                            .show();
                                        LoginPresenter.this.onLoginClicked();
                                    } else {
                                        view.showLoginPrompt();
                                    }

                                }
                            }
                        }
                );
            }
        });
    }

}
