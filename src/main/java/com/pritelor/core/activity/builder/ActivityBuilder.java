package com.pritelor.core.activity.builder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.selbero.azimov.util.Logger;

/**
 * Configures how a web page is opened, then builds the {@link Page} that opens it. The page is
 * opened with a plain ACTION_VIEW intent, in whatever app handles the link; the toolbar and title
 * settings are kept for an in-app browser and are not applied by that intent.
 */
public class ActivityBuilder {

    /** Colour resource for the toolbar, or 0 for the default. */
    private int toolbarColorRes;
    /** Colour resource for the title, or 0 for the default. */
    private int titleColorRes;
    /** Whether the page title is shown. */
    private boolean showTitle;

    /**
     * @param colorRes colour resource for the toolbar
     * @return this builder
     */
    public ActivityBuilder setToolbarColor(int colorRes) {
        this.toolbarColorRes = colorRes;
        return this;
    }

    /**
     * @param colorRes colour resource for the title
     * @return this builder
     */
    public ActivityBuilder setTitleColor(int colorRes) {
        this.titleColorRes = colorRes;
        return this;
    }

    /**
     * @param showTitle true to show the page title
     * @return this builder
     */
    public ActivityBuilder setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    /**
     * @return the page opener
     */
    public Page build() {
        return new Page();
    }

    /**
     * Opens a web page.
     */
    public static final class Page {

        Page() {
        }

        /**
         * Starts an ACTION_VIEW intent for the page. With no app to open it, this logs and does
         * nothing.
         *
         * @param activity the activity to start it from
         * @param uri      the page
         */
        public void open(Activity activity, Uri uri) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                Logger.warn("ActivityBuilder", "No app to open " + uri, e);
            }
        }
    }
}
