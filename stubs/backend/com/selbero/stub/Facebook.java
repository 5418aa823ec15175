package com.selbero.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.Collection;

/**
 * Stand-in for Facebook on this host, which has no Facebook app or login page. {@link #start} starts
 * the Facebook SDK as a device does at the app's start (the SDK's own init provider, from the merged
 * manifest, which Robolectric does not run), with the host's app id. {@link #signIn} is Facebook's
 * login screen: it answers the login that the SDK started for result from an activity (its
 * FacebookActivity intent, carrying the login request) with an access token for the member and the
 * permissions asked, as that screen hands it back.
 */
public final class Facebook {

    private Facebook() {
    }

    /** Starts the Facebook SDK with the app id, as its init provider does on a device. */
    public static void start(String appId) {
        FacebookSdk.setApplicationId(appId);
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
    }

    /** The member signs in on the login screen the activity started: the activity gets the screen's answer. */
    public static void signIn(Activity activity, String member) throws ReflectiveOperationException {
        ShadowActivity.IntentForResult login = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        Object request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        @SuppressWarnings("unchecked")
        Collection<String> permissions = (Collection<String>) call(request, "getPermissions");
        AccessToken token = new AccessToken("fb-" + member + "-" + System.nanoTime(), (String) call(request, "getApplicationId"),
                member, permissions, null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        Method result = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        result.setAccessible(true);
        Intent answer = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, token));
        Shadows.shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, answer);
    }

    private static Object call(Object target, String method) throws ReflectiveOperationException {
        Method m = target.getClass().getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(target);
    }
}
