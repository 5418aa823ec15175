/*
 * Shows a single "get directions" row for the item's linked venue, with the configured address
 * hint as the row title and the venue subtitle under it. The constructor extracts the venue from
 * the data once. Tapping the row opens a map for the venue's address, and the section is visible
 * only when a venue exists and reports itself as located.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.contract.SectionItem;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.LinkedItem;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.CursorHelper;
import com.selbero.azimov.util.DrawableUtils;

import app.config.ErrorMessages;

/**
 * The "Get Direction" section
 */
public class DirectionsSection extends BaseDetailsSection {

    // the venue
    private LinkedItem venue = null;
    // the row title
    private String address = "";
    // the venue subtitle
    private String subtitle = "";

    public DirectionsSection(Cursor cursor, BottomBarHost host, DataObject data) {
        super(cursor, host, data);
        // toLinkedItem may give null; subtitle then stays empty and getVisibility reports HIDDEN.
        venue = CursorHelper.toLinkedItem(data);
        address = ErrorMessages.getAddressHint();
        if (venue != null) {
            subtitle = venue.getSubtitle();
        }
    }

    @Override
    protected View buildView(ViewGroup parentView) {
        final DrawableUtils.RowBuilder builder = DrawableUtils.RowBuilder.create(getAppContext(), address);
        builder.setIcon(R.drawable.ic_menu_directions);
        builder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map lookup receives the venue's address, with the subtitle passed along
                // beside it.
                AdvertisingUtils.openMap(appContext, venue.getAddress(), subtitle);
            }
        });
        builder.setTitleColor(ActionBarIcons.getColor(Controller.getContext(),
                R.color.details_row_title_textColor));

        // The subtitle line and its color are set only when the venue supplied non-empty subtitle
        // text.
        if (!TextUtils.isEmpty(subtitle)) {
            builder.setSubtitle(subtitle);
            builder.setSubtitleColor(ActionBarIcons.getColor(Controller.getContext(),
                    R.color.details_row_subtitle_textColor));
        }

        final View v = builder.build();
        return v;
    }

    @Override
    public SectionItem.Visibility getVisibility() {
        // if we are located
        return venue != null && venue.isLocated() ? SectionItem.Visibility.VISIBLE : SectionItem.Visibility.HIDDEN;
    }
}
