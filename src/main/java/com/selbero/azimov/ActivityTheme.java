package com.selbero.azimov;

import android.app.Activity;

/**
 * Applies the app theme ({@code R.style.AppTheme}) to an activity. Create it before the
 * activity's {@code super.onCreate}, so the theme is in place when the window and views are made.
 */
public class ActivityTheme {

    /**
     * @param activity the activity to theme
     */
    public ActivityTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
