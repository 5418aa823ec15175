/*
 * One detail section that also serves as a cursor loader callback. It can be view-based or
 * fragment-based, and carries style options, a serial, a summary and a three-way visibility. It
 * can refresh, destroy its loader and react to being hidden.
 */
package com.selbero.azimov.contract;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.listeners.SectionListener;

import org.json.JSONObject;

public interface SectionItem extends androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {

    enum Visibility {
        VISIBLE,
        HIDDEN,
        NOT_ATTACHED
    }

    boolean isDividerEnabled();

    boolean usesFragment();

    boolean isViewBased();

    String getSectionId();

    JSONObject getStyleOptions();

    View createView(ViewGroup parent);

    void setListener(SectionListener sectionListener);

    long getSerialRef();

    Visibility getVisibility();

    void destroyLoader();

    void refresh();

    String getSummary();

    boolean isEnabled();

    void onSectionHidden();
}
