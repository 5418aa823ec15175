package com.selbero.azimov.services;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.contract.BooleanCallback;

import core.AppComponent;
import core.product.Product;

/**
 * The attendee's sign-in. A feature module registers its own API under AttendeeApi.class (an
 * external sign-in, for example); without one, the app signs in with a username and password
 * (AttendeeApiWithLoginV2). A successful sign-in posts {@link OnAttendeeLogin} on the event bus.
 */
public abstract class AttendeeApi implements AppComponent {

    private static AttendeeApi instance;

    /**
     * The listener of the sign-in in progress: gets true when the attendee signed in, false when
     * the sign-in failed, null when the user cancelled it.
     */
    protected BooleanCallback onFinishListener;

    /**
     * The API registered with the product; else, as the selected event's settings say, the Okta
     * sign-in (when AUTH_oauth_base_url names the provider) or the username and password
     * sign-in, whose provider connects LinkedIn (LinkedInSignInProvider). The choice follows the
     * settings when another event is selected.
     */
    public static synchronized AttendeeApi getInstance() {
        try {
            if (instance == null || !registered) {
                instance = Product.getInstance().get(AttendeeApi.class);
                registered = true;
            }
        } catch (IllegalArgumentException notRegistered) {
            boolean okta = !android.text.TextUtils.isEmpty(com.selbero.azimov.Settings.getString("AUTH_oauth_base_url"));
            if (instance == null || (instance instanceof app.auth.okta.OktaAttendeeApi) != okta) {
                instance = okta
                        ? new app.auth.okta.OktaAttendeeApi(new app.auth.okta.OktaAuthSettings(), com.selbero.azimov.Controller.getContext())
                        : new com.pritelor.integration.linkedin.auth.LinkedInSignInProvider(
                                Product.getInstance().getAppComponent(com.pritelor.integration.linkedin.LinkedInComponent.class));
            }
        }
        return instance;
    }

    private static boolean registered;

    @Override
    public void initialize() {
        // nothing to set up
    }

    /** Signs the attendee out: clears the whole session (token, user, external sign-in). */
    public void logout() {
        SyncSession.clearSession(com.selbero.azimov.Controller.getContext());
        com.selbero.azimov.model.bus.EventBus.post(new OnAttendeeLogout());
    }

    /** Whether an attendee is signed in. */
    public boolean isLoggedIn() {
        return AppSettings.getInstance().isLoggedIn();
    }

    /** Same as {@link #authenticate(FragmentActivity, BooleanCallback)}. */
    public void login(FragmentActivity activity, BooleanCallback onFinishListener) {
        authenticate(activity, onFinishListener);
    }

    /** Starts the sign-in from the activity; the listener hears how it ended. */
    public abstract void authenticate(FragmentActivity activity, BooleanCallback onFinishListener);

    /**
     * Saves profile fields brought from another network (first_name, last_name, email, picture_url...)
     * as the signed-in attendee's data; absent fields keep their value. The listener hears true.
     */
    public void updateAttendee(org.json.JSONObject updates, android.app.Activity activity,
                               com.selbero.azimov.interfaces.OnFinishListener listener) {
        for (java.util.Iterator<String> keys = updates.keys(); keys.hasNext(); ) {
            String key = keys.next();
            SyncSession.setUserData(key, updates.optString(key));
        }
        if (listener != null) {
            listener.onFinish(true);
        }
    }

    /** The callback an import hands the imported profile to: it is saved, and the listener hears how it went. */
    public ImportCallback createImportCallback(final android.app.Activity activity,
                                               final com.selbero.azimov.interfaces.OnFinishListener listener) {
        return new ImportCallback() {
            @Override
            public void onSuccess(org.json.JSONObject profile) {
                updateAttendee(profile, activity, listener);
            }

            @Override
            public void onError(Throwable error) {
                listener.onFinish(false);
            }
        };
    }

    /** Hears the profile an import brought, or its failure. */
    public interface ImportCallback {
        void onSuccess(org.json.JSONObject profile);

        void onError(Throwable error);
    }

    /** Posted on the event bus when the attendee signs out. */
    public static class OnAttendeeLogout {
    }

    /** Posted on the event bus (main thread) when an attendee has signed in. */
    public static class OnAttendeeLogin {
    }

    /** Posted on the event bus (main thread) after a sign-in: features fetch the attendee's own data anew. */
    public static class OnAttendeeSyncAllData {
    }
}
