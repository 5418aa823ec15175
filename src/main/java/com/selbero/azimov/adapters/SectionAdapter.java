package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.fragments.ActionLinksFragment;
import com.selbero.azimov.model.AppContext;

/**
 * The action links of one section of an action links page (rows of ActionLinksQuery.createLoader:
 * _id, title, link_url). A row shows its title (when the page shows titles); a click marks the row
 * selected through the listener and opens its link (an app path in the app, else outside it).
 */
public class SectionAdapter extends CursorSwapper {

    private final boolean hasTitle;
    private final ActionLinksFragment.RowClickListener listener;

    public SectionAdapter(Fragment fragment, Cursor cursor, boolean hasTitle,
                          ActionLinksFragment.RowClickListener listener) {
        super(fragment.requireContext(), cursor);
        this.hasTitle = hasTitle;
        this.listener = listener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        TextView row = new TextView(context);
        int padding = com.selbero.azimov.util.AdvertisingUtils.dpToPx(12);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        final String link = cursor.getString(cursor.getColumnIndexOrThrow("link_url"));
        ((TextView) view).setText(hasTitle ? title : null);
        view.setContentDescription(title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View sender) {
                if (listener != null) {
                    listener.onRowSelected(sender);
                }
                if (link != null && link.startsWith("/")) {
                    // an app path opens its screen, as a tile's link does
                    com.selbero.azimov.util.Navigator.open(new com.selbero.azimov.analytics.MessageArguments(link));
                } else if (link != null && !link.isEmpty()) {
                    AppContext.openUrl(link);
                }
            }
        });
    }
}
