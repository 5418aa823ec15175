/*
 * Shows a single-line text box for the search query and posts its text on the event bus after
 * every edit. The hint is stored in the fragment's arguments by newInstance and read when the view
 * is built. setArguments merges each new bundle into the stored one, so a hosting screen can add
 * its own arguments without losing that hint.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.R;
import com.selbero.azimov.model.bus.EventBus;

/**
 * The search box above the search results: each change of its text is posted on the event bus as
 * a {@link SearchListFragment.SearchQuery}, which the results apply.
 */
public class SearchQueryFragment extends Fragment {

    private static final String ARG_HINT = "hint";

    public static SearchQueryFragment newInstance(String hint) {
        SearchQueryFragment fragment = new SearchQueryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_HINT, hint);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keys from args overwrite the stored ones, except that a stored hint is put back. For
     * example, stored {hint: "Search"} plus args {hint: "x", id: 3} gives {hint: "Search", id: 3}.
     * A null args keeps the stored bundle as it is. A hint is taken from args only while none is
     * stored.
     */
    @Override
    public void setArguments(Bundle args) {
        // The screen hands its own arguments on: the hint set by newInstance stays.
        Bundle merged = new Bundle();
        if (getArguments() != null) {
            merged.putAll(getArguments());
        }
        if (args != null) {
            String hint = merged.getString(ARG_HINT);
            merged.putAll(args);
            if (hint != null) {
                merged.putString(ARG_HINT, hint);
            }
        }
        super.setArguments(merged);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EditText box = new EditText(inflater.getContext());
        box.setId(R.id.search_query);
        box.setSingleLine(true);
        // requireArguments throws when no bundle was set; newInstance always sets one, and the
        // hint may be null.
        box.setHint(requireArguments().getString(ARG_HINT));
        box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // This runs on every change, including deletions, so clearing the box posts an
                // empty query.
                EventBus.post(new SearchListFragment.SearchQuery(text.toString()));
            }
        });
        return box;
    }
}
