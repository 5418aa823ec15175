package com.selbero.azimov.fragments;

import android.view.View;

import com.selbero.azimov.adapters.BaseCursorAdapter;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.model.bus.EventBus;

/**
 * Handle item clicks
 */
public abstract class ItemClickFragment extends MasterListFragment {
    /**
     * Entity selected listener
     */
    protected View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long itemId = BaseCursorAdapter.getItemId(v);

            // Only ids above 0 open an item; other clicks are ignored.
            if (itemId > 0) {
                if (getListView() != null) {
                    // The header count is subtracted so the position counts data rows only. When
                    // getListView() returns null, selectedPosition keeps its old value.
                    selectedPosition = getListView().getPositionForView(v);
                    selectedPosition -= getListView().getHeaderViewsCount();
                }
                openItem(itemId);
            }
        }
    };

    /**
     * Posts a Session for the id by default.
     */
    protected void openItem(long itemId) {
        EventBus.post(new Session(itemId));
    }
}
