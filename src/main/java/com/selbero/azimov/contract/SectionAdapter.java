/*
 * Adapter over sections reached by position or by string key. It sets the list, selects by index
 * or key, maps keys to indexes, builds and fetches views, counts and clears.
 */
package com.selbero.azimov.contract;

import android.content.Context;
import android.view.View;

import java.util.List;

public interface SectionAdapter {

    int indexOf(String key);

    void setSections(List<SectionItem> values);

    void setSelected(int index);

    void setSelectedKey(String key);

    View createView(Context context, int index, int value);

    int getCount();

    View getView(int index);

    void clear();

    String getKey(int index);
}
