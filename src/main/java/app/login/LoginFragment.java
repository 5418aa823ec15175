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
import core.view.MvpView;
import eventbus.Subscribe;

/**
 * Shows a login prompt while logged out. Once logged in, it hands off to the presenter. Each
 * attendee login event re-runs this check.
 */
public class LoginFragment extends MVPAzimovFragmentImpl implements LoginView {

    private EmptyView emptyView;

    /**
     * show login prompt
     */
    private void showLoginEmptyView() {
        String title = ErrorMessages.getLoginTitle();
        String message = ErrorMessages.getLoginMessage();

        // Uses emptyView from onViewCreated, so the prompt cannot be built before the view exists.
        final EmptyView.Builder builder = EmptyView.Builder.forView(emptyView);
        // Success and cancel both only reset the empty view's state. Progress updates are ignored.
        builder.setLoginButton(c(), this.e(R.string.login),
            new AppSettings.LoginListener() {
                @Override
                public void onLoginSuccess() {
                    LoginFragment.this.emptyView.setState(2);
                }

                @Override
                public void onLoginCancelled() {
                    LoginFragment.this.emptyView.setState(2);
                }

                @Override
                public void onLoginProgress(boolean inProgress) { }
            }
        );

        // The image is optional. Without a drawable the prompt shows only the title and message.
        Drawable image = ActionBarIcons.Images.get("login_info_image").getDrawable();
        if (image != null) {
            builder.setImage(image);
        }
        builder.setTitle(title);
        builder.setMessage(message);
        builder.apply();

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
        // When already logged in, it skips the prompt and goes to the presenter. The cast relies
        // on createPresenter returning a LoginPresenter.
        if (isLoggedIn()) {
            ((LoginPresenter) this.presenter).onLoginClicked();
        } else {
            showLoginEmptyView();
        }
    }

    @Override
    public void showLoggedInContent() {
        g0().y();
    }

    @Override
    public void b(Bundle savedInstance) {
        super.b(savedInstance);
        LoginPresenter presenter = (LoginPresenter) getPresenter();

        // bindLink can call straight back into showLoginPrompt or start a passwordless login.
        presenter.bindLink(getNavigation());
    }

    @Override
    public void c(Bundle savedInstance) {
        super.c(savedInstance);
        enableEventBus();
    }

    @Override
    public CharSequence getTitle() {
        CharSequence title = super.getTitle();
        // Falls back to the login string resource when no title is set, whether null or empty.
        if (TextUtils.isEmpty(title)) {
            title = Controller.getContext().getString(R.string.title_login);
        }

        return title;
    }

    @Override
    protected MvpView getMvpView() {
        // Goes through asLoginView so a subclass can supply a different view.
        return this.asLoginView();
    }

    protected LoginView asLoginView() {
        return this;
    }

    @Subscribe
    public void onAttendeeLogin(AppSettings.AttendeeLoginEvent event) {
        // A login event re-runs the prompt check. If the user is now logged in, this forwards to
        // the presenter.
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
        // showLoginEmptyView dereferences this field, so it must be set before any prompt is
        // shown.
        this.emptyView = (EmptyView) view.findViewById(R.id.ev_empty);
    }



}
