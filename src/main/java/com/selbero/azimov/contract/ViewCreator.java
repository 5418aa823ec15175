package com.selbero.azimov.contract;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the child views of an item container (ItemContainer, ItemListLayout): one view per item
 * index, and the divider put between two items.
 */
public interface ViewCreator {

    View getView(int index, ViewGroup parent);

    View createDivider();
}
