/*
 * Renders a tappable row that opens another app named in the section's style options, or sends the
 * user to that app's store page. The package name and title are read from styleOptions when the
 * section is constructed. buildView inflates the row, sets the label and an optional icon, and
 * attaches a listener that calls launchApp. launchApp first tries the launch intent of the
 * installed app. Failing that, it tries a market: link, and it falls back to the web store address
 * when no app handles market links.
 */
package com.selbero.azimov.detail.header;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.DataObject;

/**
 * An action that launches an app (or send the user to the play store to get one)
 */
public class LaunchActionSection extends BaseDetailsSection {

    // the package name to launch
    private String packageName = "";

    // the title to show
    private final String title;

    public LaunchActionSection(final Cursor cursor, BottomBarHost host, DataObject data) {
        super(cursor, host, data);
        // Both values are read once here, so later changes to styleOptions do not affect the row.
        packageName = styleOptions.optString("package_name");
        title = styleOptions.optString("title");
    }

    protected void launchApp() {
        // is the app install?
        final Intent launchIntent = Controller.getContext().getPackageManager()
                .getLaunchIntentForPackage(packageName);
        // A null launch intent means the package manager found no launchable entry for the
        // package, which this code treats as "not installed".
        if (launchIntent == null) {
            try {
                final Intent playIntent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
                // Activity.
                playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Controller.getContext().startActivity(playIntent);
            } catch (final ActivityNotFoundException activityNotFound) {
                final Intent playIntent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Controller.getContext().startActivity(playIntent);
            }
        } else {
            // Adding the launcher category and a new task opens the app's main entry in its own
            // task.
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Controller.getContext().startActivity(launchIntent);
        }
    }

    /**
     * A click listener for the action
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            launchApp();
        }
    };

    @Override
    protected View buildView(ViewGroup parentView) {
        // create the view
        final View v = LayoutInflater.from(getAppContext())
                .inflate(R.layout.section_action_launch, parentView, false);
        v.setOnClickListener(clickListener);

        // add the label
        final TextView nameView = (TextView) v.findViewById(R.id.txt_name);
        nameView.setText(title);
        addLabelView(nameView);

        // icon
        final ImageView iconView = (ImageView) v.findViewById(R.id.img_icon);
        // The icon is filled and shown only when styleOptions carries a thumb-android entry;
        // otherwise the layout's own visibility for the icon stays as it is.
        if (styleOptions != null && styleOptions.has("thumb-android")) {
            iconView.setImageDrawable(ActionBarIcons.findDrawable(
                    styleOptions.optString("thumb-android"), true));
            iconView.setVisibility(View.VISIBLE);
        }

        return v;
    }
}
