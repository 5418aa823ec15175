package com.selbero.azimov.util.message;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;

/**
 * A helper class to create Snackbars
 *
 */
public class Snackbars {

    /**
     * Build a Snackbar using {@link SnackbarBuilder} in the
     * CoordinatorLayout found inside the {@link Activity}, or in its content view
     * 
     */
    public static SnackbarBuilder fromActivity(Activity activity) {
        // The view with id cl_app is preferred, and the activity's content view is the fallback.
        View v = activity.findViewById(R.id.cl_app);
        if (v == null) {
            v = activity.findViewById(android.R.id.content);
        }

        // Returns null when neither view exists, so callers must check the result before chaining.
        if (v == null) {
            return null;
        } else {
            return new SnackbarBuilderImpl(v);
        }
    }

    /**
     * Build a Snackbar using {@link SnackbarBuilder} anchored to a view
     * 
     */
    public static SnackbarBuilder fromView(View v) {
        // There is no null check here. With a null view, show2 does nothing and the resource
        // setters fail.
        return new SnackbarBuilderImpl(v);
    }

    /**
     * Build a message using current application context
     * 
     */
    public static MessageBuilder appDefault() {
        // Despite the class name, this and fromContext return toast builders.
        return new ToastBuilder(Controller.getContext());
    }

    /**
     * Build a message with a context
     * 
     * @param context a context
     */
    public static MessageBuilder fromContext(Context context) {
        return new ToastBuilder(context);
    }
}
