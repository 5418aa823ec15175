/*
 * Shows a single EmptyView whose content depends on the user's state, checked in order. A user who
 * is not logged in gets a login prompt, and an opted-out user gets an opt-in button. A logged-in,
 * opted-in user sees an unknown-error message when the attendee_stream feature is on, or a
 * no-permission message otherwise. onViewCreated fills an EmptyView.Builder in the chosen branch,
 * applies it with build(), then sets that branch's initial state and makes the view visible.
 * Button callbacks later change what is shown by calling setState on the same view.
 */
package com.selbero.azimov.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.Drawables;
import com.selbero.azimov.Ids;
import com.selbero.azimov.Layouts;
import com.selbero.azimov.Strings;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.FeatureManager;
import com.selbero.azimov.services.SyncSession;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.view.emptyview.EmptyView;

public class LoginPlaceholderFragment extends BaseAnalyticsFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated with no parent, so its root is not attached to the container
        // here.
        return inflater.inflate(Layouts.login_placeholder, null);
    }

    @Override
    public void onViewCreated(View view, Bundle sis) {

        super.onViewCreated(view, sis);

        final EmptyView emptyView = ((EmptyView) view.findViewById(Ids.ev_empty));
        final EmptyView.Builder builder = EmptyView.Builder.of(emptyView);

        int state;
        if (!AppSettings.getInstance().isLoggedIn()) {

            int imageResId = Drawables.attendee_list_login;
            String title = getString(Strings.attendee_list_please_login);

            // Arguments are optional, and when present KEY_PICTURE_RES_ID and KEY_TITLE override
            // the default image and title. A missing key keeps the default passed as fallback.
            Bundle b = getArguments();
            if (b != null) {
                imageResId = b.getInt("KEY_PICTURE_RES_ID", imageResId);
                title = b.getString("KEY_TITLE", title);
            }

            Drawable drawable = getResources().getDrawable(imageResId, requireContext().getTheme());

            builder.setLoginButton(getActivity(), getString(Strings.login), new AppSettings.LoginCallback() {
                @Override
                public void onLoginCancel() {
                    // Cancel and error both put the view back into state 2, the same state this
                    // branch starts in; a successful login leaves the view unchanged here.
                    emptyView.setState(2);
                }

                @Override
                public void onLoginError() {
                    emptyView.setState(2);
                }

                @Override
                public void onLoginSuccess(boolean skipped) {
                }
            });

            builder.setTitle(title);
            builder.setIcon(drawable);

            state = 2;

        } else if (AppSettings.getInstance().isOptedOut()) {

            int titleResource = Strings.session_live_title_opt_in;
            int subTitleResource = Strings.session_live_subtitle_opt_in;

            builder.setButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The local attendee-list opt-out flag is cleared before the opt-in request is
                    // sent. The view switches to state 1 immediately, without waiting for the
                    // callback's result.
                    SyncSession.setAttendeeListOptOut(false);

                    AppSettings.getInstance().optIn(new BooleanCallback() {
                        @Override
                        public void onResult(Boolean result) {
                            AdvertisingUtils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    // no-op
                                }
                            });
                        }
                    });

                    emptyView.setState(1);
                }
            }, getString(Strings.psn_button_opt_in));

            builder.setTitle(getString(titleResource));
            builder.setSubtitle(getString(subTitleResource));

            state = 0;

        } else if (!AppSettings.getInstance().isOptedOut()
                && FeatureManager.getInstance().isEnabled(FeatureManager.Feature.attendee_stream)) {

            // Reached only when logged in and not opted out, so the attendee_stream feature flag
            // alone separates this branch from the final else.
            int titleResource = Strings.session_live_error_unknown;

            builder.setTitle(getString(titleResource));
            state = 0;

        } else {

            int titleResource = Strings.session_live_title_no_permission;
            int subTitleResource = Strings.session_live_subtitle_no_permission;
            builder.setTitle(getString(titleResource));
            builder.setSubtitle(getString(subTitleResource));
            state = 0;
        }

        // apply the configured content to the EmptyView
        builder.build();

        // set the initial state
        emptyView.setState(state);

        // and make it visible
        emptyView.setVisibility(View.VISIBLE);

    }
}
