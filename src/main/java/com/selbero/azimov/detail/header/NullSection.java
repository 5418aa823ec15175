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

    @Override
    public boolean isEmpty() {
        // Reports not empty even though there is no content; only getVisibility and isVisible keep
        // it hidden.
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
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

    @Override
    public long getId() {
        // -1 as the id, since there is no backing object.
        return -1L;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onStop() {

    }
}
