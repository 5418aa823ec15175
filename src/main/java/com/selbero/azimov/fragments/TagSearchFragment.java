/*
 * Lets the user search tags, add them by picking suggestions, remove them by tapping them, and
 * save the result in the background. tagPresenter, a TagRegistry keyed by the navigation object
 * id, holds the selected tags and answers searches; this fragment is registered with it as a
 * TagListener, and onTagsChanged rebuilds the tag views. Each text change calls runSearch, whose
 * bundle is read back by a(int, Bundle), and the returned cursor is swapped into the suggestion
 * adapter. b() does setup in a fixed order: create the registry, bind views, set up scrolling,
 * draw current tags, then wire search.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selbero.azimov.Ids;
import com.selbero.azimov.Layouts;
import com.selbero.azimov.Strings;
import com.selbero.azimov.adapters.TagSuggestionAdapter;
import com.selbero.azimov.analytics.MessageArguments;
import app.config.ErrorMessages;
import com.selbero.azimov.contract.ItemRegistry;
import com.selbero.azimov.contract.Tag;
import com.selbero.azimov.contract.TagListener;
import com.selbero.azimov.panel.TagRegistry;
import com.selbero.azimov.services.BackgroundExecutor;
import com.selbero.azimov.util.ActivityUtils;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.view.MaxHeightScrollView;
import com.selbero.azimov.view.TagView;

import e.p.a.a;
import e.p.b.c;

import java.util.Collection;

public class TagSearchFragment extends BaseLifecycleFragment implements
        TagListener, a.a_2<Cursor> {

    private ItemRegistry tagPresenter;
    private ViewGroup tagsHolder;
    private CursorAdapter suggestionAdapter;
    private ListView autoCompleteList;
    /**
     * Set when a save starts so that further taps on the save button return early.
     */
    private volatile boolean saving;
    private EditText searchInput;

    /**
     * Run the search
     */
    private void runSearch(final String searchString) {
        // The "args_search" key must match the one read in a(int, Bundle), which falls back to ""
        // when it is missing.
        final Bundle searchParams = new Bundle();
        searchParams.putString("args_search", searchString);
        // Every search uses the same id 123542 with a fresh bundle holding the latest text.
        a.a(this).b(123542, searchParams,
                this);

    }

    /**
     * Setup search control
     */
    private void setupSearch() {
        //Setup search input
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, final int before,
                                      int count) {
                // Searches on every change with the whole current text, not just the typed
                // characters.
                runSearch(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // do nothing
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // do nothing
            }
        });

        //Setup search hint
        searchInput.setHint(ErrorMessages.getTagSearchHint());

        //Setup adapter for the search
        suggestionAdapter = new TagSuggestionAdapter(
                O(), null);

        //Start the search
        runSearch("");
        // The first empty-string search above is issued before the adapter is attached, and the
        // suggestions start with a null cursor.
        autoCompleteList.setAdapter(suggestionAdapter);

        autoCompleteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are cast to Tag, so the suggestion adapter's items must be Tag objects; the
                // tag is marked selected before it is handed to the registry.
                final Tag tag = (Tag) parent.getItemAtPosition(position);
                tag.setSelected(true);
                tagPresenter.addTag(tag);
            }
        });
    }

    /**
     * Get the view
     */
    private void bindViews() {
        final View view = x0();
        // Without a view all three fields stay null, and the later setup steps use them.
        if (view != null) {
            tagsHolder = (ViewGroup) view.findViewById(Ids.layout_tags_holder);
            autoCompleteList = (ListView) view.findViewById(Ids.list_auto_complete);
            searchInput = (EditText) view.findViewById(Ids.txt_search_tags);
        }
    }

    /**
     * Setup scroll view
     */
    private void setupScrollView() {

        final View view = x0();
        if (view == null) {
            return;
        }

        final MaxHeightScrollView maxScrollView = (MaxHeightScrollView) view
                .findViewById(Ids.layout_scroll);
        maxScrollView.setMaxHeight(80);

        // Any layout change of the tag holder, such as a newly added tag view, scrolls the
        // height-capped scroll view to the bottom so the newest tags stay visible.
        tagsHolder.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                maxScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Add all current tags
     */
    private void addTagViews() {
        // Appends one view per tag in the registry's order without clearing first; onTagsChanged
        // removes the old views before calling this.
        for (Tag t : tagPresenter.getTags()) {
            tagsHolder.addView(createTagView(t));
        }
    }

    @Override
    public void P0() {
        super.P0();
        // Registration is skipped while the registry has not been created; the matching unregister
        // below has the same guard.
        if (tagPresenter != null) {
            tagPresenter.register(this);
        }
    }

    @Override
    public void Q0() {
        super.Q0();
        if (tagPresenter != null) {
            tagPresenter.unregister(this);
        }
    }

    @Override
    public void S0() {
        // The keyboard is hidden before the superclass call.
        AdvertisingUtils.hideKeyboard(this);
        super.S0();
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);

        final MessageArguments params = getNavigation();
        final String sourceId = params != null?params.getObjectId():null;

        // A missing or empty object id becomes "-1", so the registry always receives a non-empty
        // id.
        tagPresenter = new TagRegistry(
                TextUtils.isEmpty(sourceId)?"-1":sourceId);

        //Bind views
        bindViews();
        // Order matters: tagsHolder, searchInput and autoCompleteList are set by bindViews,
        // addTagViews needs the registry created above, and setupSearch needs the bound list and
        // input.
        setupScrollView();
        addTagViews();
        setupSearch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(Layouts.fragment_add_tags, container,
                false);
    }

    /**
     * Create a tag view
     *
     * @param tag the tag
     * @return tag view
     */
    private TagView createTagView(final Tag tag) {
        final TagView tagView = new TagView(tag,
                getNavigation(), tagsHolder);
        tagView.bind();

        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the registry is changed here; the view itself is not removed, and
                // onTagsChanged rebuilds the holder.
                tagPresenter.removeTag(tag);
            }
        });

        return tagView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        //Show cancel button
        DrawableUtils.addTextButton(menu, e(Strings.cancel)
                        .toUpperCase(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdvertisingUtils.hideKeyboard(TagSearchFragment.this);
                        ActivityUtils.goBack(c());
                    }
                });

        //Show save button
        DrawableUtils.addTextButton(menu, e(Strings.save)
                        .toUpperCase(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        ((TextView) v).setText(e(Strings.saving)
                                .toUpperCase());
                        AdvertisingUtils.hideKeyboard(TagSearchFragment.this);
                        // A save already underway or missing navigation ends the tap here, before
                        // any background work.
                        if (saving) {
                            return;
                        }

                        if (getNavigation() == null) {
                            return;
                        }

                        saving = true;
                        // tagPresenter.save() runs on the background executor, and the label
                        // change and navigating back are posted to the UI thread once it returns.
                        BackgroundExecutor
                                .getInstance().execute(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                tagPresenter.save();

                                                AdvertisingUtils.runOnUiThread(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ((TextView) v)
                                                                        .setText(Strings.save);
                                                                ActivityUtils.goBack(c());
                                                            }
                                                        });
                                            }
                                        });
                    }
                });
    }

    @Override
    public void onTagsChanged(Collection<Tag> tags) {
        // Rebuilds the holder from the registry's current tags instead of using the collection
        // passed in.
        tagsHolder.removeAllViews();
        addTagViews();
    }

    @Override
    public c<Cursor> a(int id, Bundle bundle) {
        // A missing "args_search" becomes "", the same text setupSearch sends for the first
        // search.
        final String searchers = bundle.getString("args_search",
                "");
        return tagPresenter.search(searchers);
    }

    @Override
    public void a(c<Cursor> osLoaderLoader,
                                           Cursor cursor) {
        // swapCursor replaces the adapter's cursor and does not close the previous one.
        suggestionAdapter.swapCursor(cursor);
    }

    @Override
    public void a(c<Cursor> osLoaderLoader) {
        // The null check covers a reset arriving before setupSearch has created the adapter.
        if (suggestionAdapter != null) {
            suggestionAdapter.swapCursor(null);
        }
    }
}
