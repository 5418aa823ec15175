package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbero.azimov.R;

import java.util.Set;

/**
 * Checkable rows of the schedule filter's event categories (rows with _id, name and children,
 * the number of subcategories; type names the objects they categorise, "event"): a row's tag is its id; a category with subcategories shows an
 * arrow to open them, the others a checkmark, selected when the filter holds the id.
 */
public class EventAdapter extends CursorSwapper {

    private final View.OnClickListener listener;
    private final Set<Long> selectedIds;

    public EventAdapter(Context context, String type, View.OnClickListener listener, Set<Long> selectedIds) {
        super(context, null);
        this.listener = listener;
        this.selectedIds = selectedIds;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.row_1or2lines_checkable, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        boolean hasChildren = cursor.getInt(cursor.getColumnIndexOrThrow("children")) > 0;
        view.setTag(id);
        ((TextView) view.findViewById(R.id.title)).setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        view.findViewById(R.id.arrow).setVisibility(hasChildren ? View.VISIBLE : View.GONE);
        View checkmark = view.findViewById(R.id.checkmark);
        checkmark.setVisibility(hasChildren ? View.GONE : View.VISIBLE);
        checkmark.setSelected(selectedIds.contains(id));
        view.setOnClickListener(listener);
    }
}
