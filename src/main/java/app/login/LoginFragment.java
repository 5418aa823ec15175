/*
 * Shows the login screen as a fragment wired to LoginPresenter, which calls it back through
 * LoginView. onActivityCreated hands the navigation arguments to the presenter. showLoginPrompt
 * then either lets the presenter continue when AppSettings reports a logged-in user, or fills the
 * EmptyView with a login button, icon and texts. showLoggedInContent leaves by popping the parent
 * back stack, and an AttendeeLoginEvent from the event bus reruns the prompt logic.
 */
package app.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritelor.core.fragment.MVPAzimovFragmentImpl;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.config.ErrorMessages;
import core.mvp.MvpView;
import com.squareup.otto.Subscribe;

public class LoginFragment extends MVPAzimovFragmentImpl implements LoginView {

    /**
     * Set in onViewCreated and null until then, yet showLoginEmptyView dereferences it.
     */
    private EmptyView emptyView;

    /**
     * show login prompt
     */
    private void showLoginEmptyView() {
        String title = ErrorMessages.getLoginTitle();
        String message = ErrorMessages.getLoginMessage();

        final EmptyView.Builder builder = EmptyView.Builder.of(emptyView);
        // Success and cancel both only reset the empty view's state. Errors are ignored.
        builder.setLoginButton(getActivity(), this.getString(R.string.login),
            new AppSettings.LoginCallback() {
                @Override
                public void onLoginSuccess(boolean skipped) {
                    LoginFragment.this.emptyView.setState(2);
                }

                @Override
                public void onLoginCancel() {
                    LoginFragment.this.emptyView.setState(2);
                }

                @Override
                public void onLoginError() { }
            }
        );

        Drawable image = ActionBarIcons.findDrawable("login_info_image", true);
        if (image != null) {
            builder.setIcon(image);
        }
        builder.setTitle(title);
        builder.setSubtitle(message);
        builder.build();

        emptyView.setState(2);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     *
     * @return user is logged in
     */
    private boolean isLoggedIn() {
        return AppSettings.getInstance().isLoggedIn();
    }

    @Override
    public void showLoginPrompt() {
        // Logged-in users skip the prompt: the presenter posts its prepared link, or pops back if
        // it already did.
        if (isLoggedIn()) {
            ((LoginPresenter) this.presenter).onLoginClicked();
        } else {
            showLoginEmptyView();
        }
    }

    @Override
    public void showLoggedInContent() {
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        // The cast relies on createPresenter returning a LoginPresenter. By this lifecycle point
        // onViewCreated has run, so emptyView is set before bindLink can show the prompt.
        LoginPresenter presenter = (LoginPresenter) getPresenter();

        presenter.bindLink(getNavigation());
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Needed for the @Subscribe handler onAttendeeLogin to receive events.
        enableEventBus();
    }

    @Override
    public CharSequence getTitle() {
        CharSequence title = super.getTitle();
        // Falls back to the login string when the inherited title is null or empty.
        if (TextUtils.isEmpty(title)) {
            title = Controller.getContext().getString(R.string.title_login);
        }

        return title;
    }

    @Override
    protected MvpView getMvpView() {
        return this.asLoginView();
    }

    protected LoginView asLoginView() {
        return this;
    }

    @Subscribe
    public void onAttendeeLogin(AppSettings.AttendeeLoginEvent event) {
        // A login elsewhere re-evaluates the screen: with AppSettings now logged in, the presenter
        // either posts the link or pops the back stack.
        this.showLoginPrompt();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        this.emptyView = (EmptyView) view.findViewById(R.id.ev_empty);
    }



}
