package com.selbero.azimov.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row that tells the schedule sharing's status, shown or hidden.
 */
public class ShareToggleAdapter extends BaseAdapter {

    private final String status;
    private boolean shown;

    public ShareToggleAdapter(String status) {
        this.status = status;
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
        return status;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        row.setPadding(16, 16, 16, 16);
        row.setText(status);
        return row;
    }
}
