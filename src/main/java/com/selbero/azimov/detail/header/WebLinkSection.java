/*
 * Supplies a link section whose data comes either from a "url" or "feedback_set" entry in the
 * style options, turned into a one-row cursor, or from a loader over the table named in column 3
 * of the section cursor. The loader starts only when neither entry is present, and refresh simply
 * retries that start.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.adapters.CursorSwapper;
import com.selbero.azimov.adapters.EditableDataAdapter;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.model.DataObject;

import androidx.loader.content.Loader;

public class WebLinkSection extends LoaderSection {

    protected String tableName = "";

    public WebLinkSection(Cursor cursorData, BottomBarHost host, DataObject dataObject) {
        super(cursorData, host, dataObject);
        tableName = cursor.getString(3);
    }

    private boolean isWithoutLinkData() {
        // True when the style options carry neither key; only then is a database load needed.
        return !(styleOptions.has("url") || styleOptions.has("feedback_set"));
    }

    @Override
    protected void startLoader() {
        if(isWithoutLinkData()) {
            super.startLoader();
        }
    }

    @Override
    protected CursorSwapper buildLinkCursor() {

        // Null when the activity is gone; otherwise the adapter is reset and, if a key is present,
        // given a one-row cursor whose value column holds that entry, with "url" checked before
        // "feedback_set" so url wins when both exist.
        CursorSwapper adapter = createAdapter();

        if(adapter != null) {
            adapter.reset();

            if(styleOptions.has("url")) {
                MatrixCursor mat = new MatrixCursor(new String[]{"_id", "value", "title","subtitle", "link", "picture_url", "table_name", "serial_ref"}, 1);
                mat.addRow(new Object[]{-1, styleOptions.optString("url", ""), "", "", "", "", "", sectionData.getSerialRef()});
                adapter.swapCursor(mat);
            }
            else {
                if(styleOptions.has("feedback_set")) {
                    MatrixCursor mat = new MatrixCursor(new String[]{"_id", "value", "title","subtitle", "link", "picture_url", "table_name", "serial_ref"}, 1);
                    mat.addRow(new Object[]{-1, styleOptions.optString("feedback_set", ""), "", "", "", "", "", sectionData.getSerialRef()});
                    adapter.swapCursor(mat);
                }
            }
        }

        return adapter;
    }

    protected EditableDataAdapter createAdapter() {
        FragmentActivity a = getActivity();

        if(a == null) {
            return null;
        }

        return new EditableDataAdapter(a, null, sectionId, actionType, false, tableName, styleOptions, sectionData);
    }

    /**
     * @return the table name of this section
     */
    public String getTableName() {
        return this.tableName;
    }


    @Override
    public void refresh() {
        startLoader();
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // The loader id and bundle are ignored; the data object alone builds the query for
        // tableName.
        return sectionData.createLoader(tableName);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
    }
}
