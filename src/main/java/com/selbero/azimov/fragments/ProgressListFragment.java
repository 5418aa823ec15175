package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selbero.azimov.Ids;
import com.selbero.azimov.Layouts;
import com.selbero.azimov.util.DrawableUtils;

/**
 * The progress list view fragment
 */
public abstract class ProgressListFragment extends BaseDialogFragment {
    /**
     * The progress view
     */
    private View progressView;

    /**
     * The list view
     */
    private View listView;

    /**
     * Detach the list adapter
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Guarded because setListAdapter looks up the list view without checking for null.
        if (getListView() != null) {
            this.setListAdapter(null);
        }
    }

    /***
     * Load the view
     * 
     * @param inflater the inflater
     * @param container the container
     * @param savedInstanceState the state (unused)
     * @return the loaded view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int layoutId = Layouts.dialog_listview_checkable;
        View view = inflater.inflate(layoutId, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Skipped when the layout has no android.R.id.list view.
        if (getListView() != null) {
            DrawableUtils.applyNavigationTheme(this.getActivity(), getListView(), true);
        }
    }

    /**
     * Show or hide the progress animation
     * 
     * @param isShown if true then show the list, else show the progress
     */
    public void showProgress(boolean isShown) {
        // Both views must have been found in onViewCreated; otherwise the call does nothing. true
        // shows the list, false shows progress.
        if (progressView != null && listView != null) {
            if (!isShown) {
                // hide list, show progress
                listView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
            } else {
                // show list, hide progress
                progressView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * Return the list view
     * 
     * @return the list view
     */
    public ListView getListView() {
        // Looked up on every call rather than using the cached listView. This yields null when the
        // layout lacks android.R.id.list.
        return (ListView) this.getView().findViewById(android.R.id.list);
    }

    /**
     * Set the list adapter
     * 
     * @param adapter the adapter to set
     */
    protected void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    /**
     * On view created
     * 
     * @param view the view to setup
     * @param savedInstanceState the state
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // get progress view
        progressView = view.findViewById(Ids.empty_progress);
        // Both views are cached here for showProgress.
        listView = view.findViewById(android.R.id.list);
    }
}
