/*
 * Login-gated list of content types. setupContent adds a ContentTypeCursorAdapter, hides the list
 * and starts loading, and each StatusChangeEvent from the bus triggers a reload.
 */
package com.selbero.azimov.fragments;

import com.selbero.azimov.adapters.ContentTypeCursorAdapter;
import com.selbero.azimov.analytics.StatusChangeEvent;
import com.selbero.azimov.model.helpers.ContentTypes;
import com.selbero.azimov.util.CursorLoaderBuilder;

import com.squareup.otto.Subscribe;

public class ContentTypeFragment extends LoginRequiredFragment {

    @Override
    public CharSequence getTitle() {
        return "";
    }

    @Override
    public void setupContent() {
        super.setupContent();

        cursorAdapter = new ContentTypeCursorAdapter(this);
        adapter.addAdapter(cursorAdapter);

        setListVisible(false);
        startLoading();
    }

    @Subscribe
    public void onStatusChange(StatusChangeEvent event) {
        // Reload the loader
        reload();
    }

    @Override
    protected CursorLoaderBuilder setupAdBanner() {
        // The loader is built from the "type" string array together with the default content
        // language.
        String[] types = Z().getStringArray("type");

        String lang = ContentTypes.getDefaultLanguage();
        return ContentTypes.buildLoader(c(), lang, types);
    }
}
