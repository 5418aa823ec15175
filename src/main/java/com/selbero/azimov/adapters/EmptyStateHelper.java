/*
 * Supplies at most one disabled row holding a fixed message: show and hide flip the shown flag and
 * notify observers, and getCount turns that flag into one row or none.
 */
package com.selbero.azimov.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbero.azimov.R;

/**
 * A list's empty state as one more adapter of the list: one row with the message while shown, no
 * row while hidden.
 */
public class EmptyStateHelper extends BaseAdapter {

    private final String message;

    private boolean shown;

    public EmptyStateHelper(String message) {
        this.message = message;
    }

    public void show() {
        shown = true;
        notifyDataSetChanged();
    }

    public void hide() {
        shown = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown ? 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        return message;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports -1 as its id, since the single row stands for no data item.
        return -1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabled, so the message row cannot be selected or clicked.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, and only its title text is reset.
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.row_1line, parent, false);
        ((TextView) view.findViewById(R.id.title)).setText(message);
        return view;
    }
}
