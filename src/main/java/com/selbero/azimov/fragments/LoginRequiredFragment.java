package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.selbero.azimov.Drawables;
import com.selbero.azimov.Strings;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.CursorLoaderBuilder;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.config.ErrorMessages;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

/**
 * Generic fragment that can require the user to log in before its data is shown
 */
public abstract class LoginRequiredFragment extends MasterListFragment {
    /**
     * Derived from the runtime class, so each subclass gets its own loader id, and a() below
     * answers only to that id.
     */
    private int loaderId() {
        return this.getClass().hashCode();
    }

    /**
     * If login is forced and the user is not logged in, show the logged out
     * empty view.
     * 
     * @return true if the empty view was displayed
     */
    private boolean showLoginEmptyView() {
        // Both conditions must hold. A logged-in user, or a screen opened without "force_login",
        // falls through to false so the normal list handling runs.
        if (!AppSettings.getInstance().isLoggedIn() && isForceLogin()) {
            EmptyView emptyView = this.getEmptyView();
            View contentView = this.getListView();
            // If either view is missing, nothing is hidden and false is returned, so callers fall
            // back to the superclass behaviour.
            if (emptyView != null && contentView != null) {
                contentView.setVisibility(View.GONE);
                emptyView.setState(2);
                emptyView.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return false;
    }

    /**
     * Return the login title
     */
    public String getLoginTitle() {
      return ErrorMessages.loginRequiredTitle();
    }

    /**
     * Return the login button text
     */
    public String getLoginButtonText() {
        return getString(Strings.login);
    }

    /**
     * Return the login icon
     */
    public Drawable getLoginIcon() {
        return getEmptyIcon();
    }

    /**
     * Return the login subtitle
     */
    public String getLoginSubtitle() {
        return ErrorMessages.loginRequiredSubtitle();
    }

    /**
     * Return the login callback
     */
    public AppSettings.LoginCallback createLoginCallback() {
        return new AppSettings.LoginCallback() {
            @Override
            public void onLoginSuccess(final boolean isFirstLogin) {
                // View changes are posted through runOnUiThread so they run on the UI thread,
                // whichever thread delivers the callback.
                AdvertisingUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Goes through the override below. After a successful login
                        // showLoginEmptyView returns false, so the list is shown and the loader
                        // started.
                        LoginRequiredFragment.this.setListShown(true);
                        LoginRequiredFragment.this.initLoader();

                    }
                });
            }

            @Override
            public void onLoginCancel() {
                AdvertisingUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user is still logged out, so on a forced-login screen the override
                        // keeps the login empty view in place.
                        LoginRequiredFragment.this.setListShown(false);

                    }
                });
            }

            @Override
            public void onLoginError() {
                AdvertisingUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginRequiredFragment.this.setListShown(false);

                    }
                });
            }
        };
    }

    /**
     * Return true if the arguments indicate that we must be logged in to see
     * this screen.
     */
    public boolean isForceLogin() {
        Bundle arguments = this.getArguments();
        // Missing arguments mean no forced login. getBoolean also yields false when the key is
        // absent.
        return arguments != null && arguments.getBoolean("force_login");
    }

    /**
     * Starts the CursorLoader for this fragment.
     */
    protected void initLoader() {
        LoaderManager.getInstance(this).initLoader(this.loaderId(), null, this)
                .forceLoad();
    }

    /**
     * Reload the data.
     */
    protected void reload() {
        // Same as initLoader, so a subclass overriding initLoader changes reload as well.
        this.initLoader();
    }

    @Override
    public void onPause() {
        // Unregistered before super so no bus events reach the fragment after this point.
        EventBus.unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered after super. The login check is repeated on every Q0 so a logout made
        // elsewhere shows the login view again.
        EventBus.register(this);
        this.showLoginEmptyView();
    }

    /**
     * Abstract method to override in your subclass - return a cursorloader.
     */
    protected abstract CursorLoaderBuilder setupAdBanner();

    /***
     * Create the CursorLoader that fetches the items to display
     * 
     * @param id the id of the cursor loader
     * @param args unused
     * @return the cursor loader
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any other id gets null.
        if (id == this.loaderId()) {
            return this.setupAdBanner();
        }
        return null;
    }

    /**
     * Set up the views
     * 
     * @param view
     */
    @Override
    protected void setupEmptyView(View view) {
        super.setupEmptyView(view);

        // update the empty view texts
        EmptyView emptyView = this.getEmptyView();
        if (emptyView != null) {
            // Only forced-login screens get the login texts and button. Other screens keep the
            // default empty view.
            if (this.isForceLogin()) {
                // create the empty view for the logged out state
                EmptyView.Builder emptyViewConfig = EmptyView.Builder.of(emptyView);
                emptyViewConfig.setTitle(this.getLoginTitle());
                emptyViewConfig.setSubtitle(this.getLoginSubtitle());
                emptyViewConfig.setIcon(this.getLoginIcon());
                emptyViewConfig.setLoginButton(this.getActivity(),
                        this.getLoginButtonText(), createLoginCallback());
                emptyViewConfig.build();
            }
        }

    }

    /***
     * Read the empty view texts from the arguments
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load from bundle
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // Each key falls back to its default independently, so a bundle may set just one of
            // them.
            this.emptyTitle = arguments.getString("empty_view_title", ErrorMessages.defaultEmptyTitle());
            this.emptySubtitle = arguments.getString("empty_view_subtitle", ErrorMessages.defaultEmptySubtitle());
        } else {
            // use the default values
            this.emptyTitle = ErrorMessages.defaultEmptyTitle();
            this.emptySubtitle = ErrorMessages.defaultEmptySubtitle();
        }
    }

    @Override
    public void setListShown(boolean isDataLoaded) {
        // While the login empty view is showing, the superclass is never called, so loaded data
        // cannot replace it.
        if (!showLoginEmptyView()) {
            super.setListShown(isDataLoaded);
        }
    }

    @Override
    protected void updateEmptyView(boolean isDataLoaded) {
        // Same guard as setListShown. Empty or content state is applied only when the login view
        // is not shown.
        if (!showLoginEmptyView()) {
            super.updateEmptyView(isDataLoaded);
        }
    }

    /**
     * Return the icon to use for the empty state
     */
    @Override
    public Drawable getEmptyIcon() {
        // Builds a new drawable on every call. getLoginIcon reuses this by default.
        ActionBarIcons.ButtonStyle style = ActionBarIcons.ButtonStyle.from(getContext());
        style.setResource( Drawables.btn_favorite_0);
        return style.build();
    }

    /**
     * Get the empty subtitle
     */
    @Override
    public String getEmptySubtitle() {
        return emptySubtitle;
    }

    /**
     * Get the empty title
     */
    @Override
    public String getEmptyTitle() {
        return emptyTitle;
    }

    /**
     * The empty title
     */
    private String emptyTitle;

    /**
     * The empty subtitle
     */
    private String emptySubtitle;
}
