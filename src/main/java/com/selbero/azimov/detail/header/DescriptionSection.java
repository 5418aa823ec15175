/*
 * Reads the description once from the cursor and renders it as HTML in a text view that is capped
 * at a configured line count. getVisibility hides the section when that text is empty. buildView
 * wires a tap that switches between the cap and no cap and tracks each switch.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.Colors;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.view.AzimovTextView;

import app.analytics.AnalyticsComponent;
import app.config.AppConfig;
import app.sections.description.DescriptionToggleAction;
import core.product.Product;

/**
 * A "description_show_more" section: the object's description (the section row's content), cut
 * to CONFIG_description_show_more_max_lines lines; a tap shows it all or cuts it again, and sends
 * the description's expand or collapse event. Hidden when there is no description.
 */
public class DescriptionSection extends BaseDetailsSection {

    private final String description;

    public DescriptionSection(Cursor cursor, BottomBarHost host, DataObject dataObject) {
        super(cursor, host, dataObject);
        // Reads column index 3 of the cursor's current row once, here, so later moves of the
        // cursor don't change the text.
        description = cursor.getString(3);
    }

    @Override
    public Visibility getVisibility() {
        // Null and empty text both hide the section; otherwise the base section decides.
        return TextUtils.isEmpty(description) ? Visibility.HIDDEN : super.getVisibility();
    }

    @Override
    protected View buildView(ViewGroup parent) {
        final TextView text = new AzimovTextView(parent.getContext());
        text.setTextColor(ContextCompat.getColor(parent.getContext(), Colors.details_row_title_textColor));
        DrawableUtils.setHtml(description, text);
        final int maxLines = AppConfig.getDescriptionShowMoreMaxLines();
        text.setMaxLines(maxLines);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setOnClickListener(v -> {
            // The current cap decides the direction: at maxLines the tap expands, and any other
            // value (Integer.MAX_VALUE after an expand) collapses. With maxLines 4, the first tap
            // sets MAX_VALUE and tracks expand=true, and the next tap sets 4 again and tracks
            // false.
            boolean expand = text.getMaxLines() == maxLines;
            text.setMaxLines(expand ? Integer.MAX_VALUE : maxLines);
            Product.getInstance().get(AnalyticsComponent.class).create().track(new DescriptionToggleAction(expand, sectionData), null);
        });
        // Five dp on every side, converted to pixels for the screen's density.
        int padding = AdvertisingUtils.dpToPx(5);
        text.setPadding(padding, padding, padding, padding);
        return text;
    }
}
