/*
 * A do-nothing SectionItem: it reports NOT_ATTACHED, builds no view and creates no loader, and its
 * lifecycle and loader callbacks are empty. Its getters return fixed empty values, such as "" for
 * strings and -1 for the id.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.contract.SectionItem;
import com.selbero.azimov.listeners.SectionListener;

import androidx.loader.content.Loader;

import org.json.JSONObject;

/**
 * Empty section implementation
 */
public class NullSection implements SectionItem {
    @Override
    public SectionItem.Visibility getVisibility() {
        return SectionItem.Visibility.NOT_ATTACHED;
    }

    /**
     * isEmpty answers false even though isVisible is also false, so only the visibility checks
     * keep this section off screen.
     */
    public boolean isEmpty() {
        return false;
    }

    public boolean isVisible() {
        return false;
    }

    public String getTitle() {
        return "";
    }

    /**
     * Extras are null, but getStyleOptions below returns a fresh empty JSONObject, so only the
     * extras need a null check.
     */
    public JSONObject getExtras() {
        return null;
    }

    @Override
    public View createView(ViewGroup parent) {
        return null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        return null;
    }

    @Override
    public void setListener(SectionListener listener) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    }

    /**
     * The -1 id also becomes the serial reference through getSerialRef.
     */
    public long getId() {
        return -1L;
    }

    public void onStart() {

    }

    @Override
    public void refresh() {

    }

    public String getSubtitle() {
        return "";
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public void onStop() {

    }

    @Override
    public boolean isDividerEnabled() {
        return false;
    }

    @Override
    public boolean usesFragment() {
        return false;
    }

    @Override
    public boolean isViewBased() {
        return false;
    }

    @Override
    public String getSectionId() {
        return "";
    }

    @Override
    public JSONObject getStyleOptions() {
        return new JSONObject();
    }

    @Override
    public long getSerialRef() {
        return getId();
    }

    @Override
    public void destroyLoader() {

    }

    /**
     * Summary delegates to getSubtitle, so it is also "".
     */
    @Override
    public String getSummary() {
        return getSubtitle();
    }

    @Override
    public void onSectionHidden() {

    }
}
