/*
 * Shows a list of rows from the cursor built by ThumbnailUrls.createLoader, and a click on any row
 * calls dismiss(). onSetupDialog sets the title, wraps the results adapter in a merge adapter,
 * sets it on the list and requests data with id 0. The loader callbacks then hand each new cursor
 * to that same results adapter and clear it on reset.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.selbero.azimov.adapters.DialogResultsAdapter;
import app.config.ErrorMessages;
import com.selbero.azimov.model.ThumbnailUrls;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

/**
 * Cursor base dialog
 *
 */
public class CursorDialogFragment extends ProgressListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Assigned in onSetupDialog; onLoadFinished uses it without a null check, while onLoaderReset
     * checks for null first.
     */
    private DialogResultsAdapter resultsAdapter;

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // Ten pixels of padding on every side of the list.
        getListView().setPadding(10,
                10, 10, 10);
    }

    @Override
    protected void onSetupDialog(Bundle savedInstanceState) {
        // The results adapter is added as one section of this merge adapter, and the merge adapter
        // is what the list receives.
        final com.commonsware.cwac.merge.MergeAdapter adapter = new com.commonsware.cwac.merge.MergeAdapter();

        j1().setTitle(ErrorMessages.getListDialogTitle());

        //Set the result adapter
        adapter.addAdapter(
                resultsAdapter = new DialogResultsAdapter(c(), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        j1().dismiss();
                    }
                }));

        //Set the adapter
        setAdapter(adapter);

        //Kick in the loader
        i0().a(0, null, this);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 0:
                // Id 0 is the only id requested in onSetupDialog; any other id returns null.
                return ThumbnailUrls.createLoader(c());
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        resultsAdapter.setCursor(data);
        showProgress(true);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (resultsAdapter != null) {
            resultsAdapter.setCursor(null);
        }
    }
}
