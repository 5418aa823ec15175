package com.selbero.azimov.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selbero.azimov.contract.AgendaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of agenda items, each drawing its own view; a recycled view is only handed to an item of
 * the class that made it.
 */
public class RowArrayAdapter extends ArrayAdapter<AgendaItem> {

    private static final int TYPES = 4;

    private final List<Class<?>> classes = new ArrayList<>();

    public RowArrayAdapter(Context context, int resource, List<AgendaItem> items) {
        super(context, resource, items);
    }

    @Override
    public int getViewTypeCount() {
        return TYPES;
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> type = getItem(position).getClass();
        int index = classes.indexOf(type);
        if (index < 0) {
            classes.add(type);
            index = classes.size() - 1;
        }
        return index < TYPES ? index : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(getItemViewType(position) == IGNORE_ITEM_VIEW_TYPE ? null : convertView);
    }
}
