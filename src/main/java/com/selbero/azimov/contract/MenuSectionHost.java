/*
 * Host of detail sections with a menu. It gives its section key, header, data object and section
 * list, inflates its menu, and refreshes, notifies or clears its sections.
 */
package com.selbero.azimov.contract;

import android.view.Menu;

import com.selbero.azimov.detail.header.HeaderSectionImpl;

import java.util.List;

public interface MenuSectionHost {
    String getSectionKey();

    void refresh();

    List<SectionItem> getSections();

    HeaderSectionImpl getHeader();

    com.selbero.azimov.model.DataObject getDataObject();

    void inflateMenu(Menu menu);

    void notifyChanged();

    void clearSections();
}
