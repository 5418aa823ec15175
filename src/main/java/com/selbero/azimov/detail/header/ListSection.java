package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.contract.ViewCreator;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.view.ItemContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * A details section that lists objects (items): one row per item with its name, a click opens
 * the item. Subclasses fill {@link #items} (refreshList, e.g. from a loader) and call
 * {@link #reloadList()}; the section is hidden while it has no item.
 */
public abstract class ListSection extends BaseDetailsSection {

    /** The objects listed. */
    protected List<? extends DataObject> items = new ArrayList<>();

    public ListSection(Cursor cursor, BottomBarHost host, DataObject data) {
        super(cursor, host, data);
    }

    /** Gets the items anew; by default the current items are laid out again. */
    protected void refreshList() {
        reloadList();
    }

    @Override
    protected View buildView(ViewGroup container) {
        final ItemContainer view = new ItemContainer(container.getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.setViewCreator(new ViewCreator() {
            @Override
            public View getView(int index, ViewGroup parent) {
                final DataObject item = items.get(index);
                TextView row = new TextView(parent.getContext());
                int pad = AdvertisingUtils.dpToPx(8);
                row.setPadding(pad, pad, pad, pad);
                row.setText(item.name());
                row.setOnClickListener(v -> item.open());
                return row;
            }

            @Override
            public View createDivider() {
                return ItemContainer.createDivider(view.getContext());
            }
        });
        refreshList();
        return view;
    }

    @Override
    public Visibility getVisibility() {
        return items.isEmpty() ? Visibility.HIDDEN : Visibility.VISIBLE;
    }

    @Override
    public void refresh() {
        refreshList();
        super.refresh();
    }

    /** Lays the current items out in the section view and tells the listener. */
    protected void reloadList() {
        if (sectionView instanceof ItemContainer) {
            ItemContainer view = (ItemContainer) sectionView;
            view.removeAllViews();
            view.populate(0, items.size());
        }
        notifyListener();
    }
}
