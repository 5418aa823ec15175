/*
 * Builds a vertical list of share rows, one for each share style named in the section's style
 * options. The constructor parses the "share" array into ShareOptions.Style values, and buildView
 * turns each of those into a row. The section is hidden when no style was parsed.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.R;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.contract.SectionItem;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.ShareOptions;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.ShareUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Section to share.
 */
public class ShareSection extends BaseDetailsSection {

    private ArrayList<ShareOptions.Style> shareStyles = new ArrayList<>();

    public ShareSection(Cursor cursor, BottomBarHost host, DataObject data) {
        super(cursor, host, data);
        try {
            // A missing or malformed "share" array is logged and leaves the style list empty,
            // which hides the section.
            JSONArray shares = styleOptions.getJSONArray("share");
            for (int i = 0; i < shares.length(); i++) {
                String shareString = shares.getString(i).
                        toUpperCase(Locale.CANADA);
                try {
                    shareStyles.add(ShareOptions.Style.valueOf(shareString));
                } catch (IllegalArgumentException e) {
                    Logger.warn("ShareSection", "Style not found", e);
                }
            }
        } catch (JSONException e) {
            Logger.error("ShareSection", "ShareSection", e);
        }
    }

    @Override
    protected View buildView(ViewGroup container) {

        LinearLayout layout = new LinearLayout(container.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        for (ShareOptions.Style shareItem : shareStyles) {
            Drawable backgroundStyle = ActionBarIcons.getDrawable(appContext, R.drawable.details_row_bg);
            FragmentActivity activity = getActivity();
            // Rows are added only while an activity is attached; otherwise the layout is returned
            // empty.
            if (activity != null) {
                layout.addView(ShareUtils.createShareRow(activity, "", shareItem, sectionData, 0, backgroundStyle));
            }
        }

        return layout;
    }

    @Override
    public SectionItem.Visibility getVisibility() {
        // Visibility depends only on the parsed styles, not on whether any rows were actually
        // built.
        if (shareStyles.isEmpty()) {
            return SectionItem.Visibility.HIDDEN;
        } else {
            return SectionItem.Visibility.VISIBLE;
        }
    }
}
