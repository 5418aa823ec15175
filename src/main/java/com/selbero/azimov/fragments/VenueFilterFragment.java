/*
 * Runs a filter screen where venues are picked inside a category tree, with an optional "my
 * favorites" switch. Selected venue IDs are loaded lazily from CategoryQuery, changed by row
 * clicks and saved back after every change. The favorites switch lives in AppPreferences and can
 * be read through static methods without an instance. selectCategory rebuilds the whole list for
 * one category level and restarts loader 0, whose query embeds the current selection. Every change
 * ends in refreshVenueFilters, which posts a FavoritesChangedEvent and updates the clear button
 * and the selected-count label.
 */
package com.selbero.azimov.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selbero.azimov.Drawables;
import com.selbero.azimov.Ids;
import com.selbero.azimov.Layouts;
import com.selbero.azimov.Strings;
import com.selbero.azimov.adapters.EventAdapter;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.AppPreferences;
import com.selbero.azimov.model.CategoryQuery;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.DrawableUtils;

import app.config.AppConfig;

import app.config.ErrorMessages;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.commonsware.cwac.merge.MergeAdapter;

import java.util.Locale;
import java.util.Set;

public class VenueFilterFragment extends BaseNavigationFragment {

    /**
     * Mirrors the stored preference for the favorites row. addMyFavoritesRow reloads it, and
     * clearFilters resets both the field and the preference.
     */
    private boolean myFavoritesOn = false;

    /**
     * The category the list shows. Both 0 and -1 mean the top level.
     */
    private long venueCategorySerial = 0;
    private EventAdapter cursorAdapter;
    /**
     * Null until getSelectedVenueIds first loads it, so read it only through that method.
     */
    private Set<Long> selectedVenueIds;
    private View.OnClickListener venueChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Row tags hold a Long ID. A visible checkmark marks a venue row, and clicking it
            // toggles the selection. Any other row is a category, and clicking it descends into
            // that category.
            Object tag = view.getTag();

            if (tag != null && tag instanceof Long) {
                long eventId = ((Long) tag).longValue();

                View checkBox = view.findViewById(Ids.checkmark);
                if (checkBox.getVisibility() == View.VISIBLE) {
                    boolean selected = !checkBox.isSelected();
                    checkBox.setSelected(selected);
                    checkBox.setContentDescription(getString(selected ? Strings.filters_is_selected : Strings.filters_is_not_selected));
                    if (selected)
                        getSelectedVenueIds().add(eventId);
                    else
                        getSelectedVenueIds().remove(eventId);

                    // Keeps the "all" row in step: it is checked only when every venue of the
                    // current category is selected. For example, venues {1, 2} with {1} selected
                    // stay unchecked until 2 is added.
                    updateCheckmark(allRow, venueIds);
                    CategoryQuery.saveSelectedIds(getAppContext(), getSelectedVenueIds());
                    refreshVenueFilters();
                } else {
                    selectCategory(eventId);
                }
            }

        }
    };

    /**
     * The "all" row and the current category's venue IDs are both replaced on every selectCategory
     * call.
     */
    private View allRow;
    private Set<Long> venueIds;

    /**
     * Saves an empty selection, turns favorites off in both the field and the preferences, returns
     * to the top level, then posts the change.
     */
    private void clearFilters() {
        getSelectedVenueIds().clear();
        CategoryQuery.saveSelectedIds(getAppContext(), getSelectedVenueIds());
        myFavoritesOn = false;
        setMyFavoritesOn(false);
        selectCategory(-1);
        refreshVenueFilters();
    }

    private Set<Long> getSelectedVenueIds() {
        if (selectedVenueIds == null)
            selectedVenueIds = CategoryQuery.loadSelectedIds(getAppContext());
        return selectedVenueIds;
    }

    private static void setMyFavoritesOn(boolean value) {
        AppPreferences.getDefault().putBoolean("pref_map_filter_my_favorites_on", value);
    }

    private void updateFilterViews() {
        View rootView = getView();
        if (rootView == null) return;

        final View clearBtn = rootView.findViewById(Ids.clear_btn);
        TextView categoryCountView =
                (TextView) getView().findViewById(Ids.selected_categories_count);
        // At the top level the clear button appears when any venue is selected or favorites are
        // on. Inside a category the button is hidden, and the label instead shows a count built
        // from the category's venues and the selected IDs.
        if (venueCategorySerial == 0 || venueCategorySerial == -1) {
            categoryCountView.setVisibility(View.GONE);
            if (getSelectedVenueIds().size() > 0 || isMyFavoritesOn()) {
                clearBtn.setVisibility(View.VISIBLE);
                // The listener is set again on every update. The other branches remove it and make
                // the button non-clickable while it is hidden.
                clearBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearFilters();
                    }
                });
            } else {
                clearBtn.setVisibility(View.GONE);
                clearBtn.setOnClickListener(null);
                clearBtn.setClickable(false);
            }
        } else {
            clearBtn.setVisibility(View.GONE);
            clearBtn.setOnClickListener(null);
            clearBtn.setClickable(false);

            CategoryQuery query = new CategoryQuery(venueCategorySerial);
            Set<Long> childVenueIds = query.getVenueIds(getAppContext());
            // The category's venue IDs are queried again on each update, so the count follows the
            // latest selection.
            int selectedCount = AdvertisingUtils.intersect(childVenueIds, getSelectedVenueIds()).size();
            if (selectedCount > 0) {
                categoryCountView.setVisibility(View.VISIBLE);
                categoryCountView.setText(getString(Strings.filters_category_x_selected, selectedCount));

            } else {
                categoryCountView.setVisibility(View.GONE);
            }
        }
    }

    public static boolean isMyFavoritesOn() {
        return AppPreferences.getDefault().getBoolean("pref_map_filter_my_favorites_on", false);
    }

    /**
     * Posts a filter change event and updates this fragment's totals.
     */
    private void refreshVenueFilters() {
        // The post happens first, so listeners are notified even when there is no view and
        // updateFilterViews returns early.
        EventBus.getInstance().post(new FavoritesChangedEvent());
        updateFilterViews();
    }

    @Override
    protected void setupContent() {
        // The screen always opens at the top level of the category tree.
        selectCategory(-1);
    }

    /**
     * Always uses loader ID 0, the only ID onCreateLoader accepts. The category travels in the
     * args under "venueCategorySerial".
     */
    private void restartLoaderForCategory(long categorySerial) {
        Bundle loaderArgs = new Bundle();
        loaderArgs.putLong("venueCategorySerial", categorySerial);
        // restartLoader replaces any existing loader with ID 0 and starts a new load with these
        // args, so a new category or selection takes effect.
        LoaderManager.getInstance(this).restartLoader(0, loaderArgs, this);
    }

    public static Boolean canShowMyFavorites(Context context) {
        // Requires the map-filter categories flag, and CategoryQuery.isEmpty must report false for
        // the context.
        return AppConfig.getMapFilterCategories() && !CategoryQuery.isEmpty(context);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(Layouts.filters, container, false);

        ProgressBar progress = (ProgressBar) root.findViewById(Ids.empty_progress);
        // The layout's progress indicator is hidden from the start.
        progress.setVisibility(View.GONE);
        return root;
    }

    private void addMyFavoritesRow(MergeAdapter adapter) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View row = inflater.inflate(Layouts.row_1or2lines_checkable, null);

        ((TextView) row.findViewById(Ids.title)).setText(Strings.placesfilters_my_favorites);

        final ImageView checkBox = (ImageView) row.findViewById(Ids.checkmark);
        // Reads the preference each time the row is built, so the checkbox reflects the stored
        // value.
        myFavoritesOn = isMyFavoritesOn();
        checkBox.setSelected(myFavoritesOn);
        checkBox.setContentDescription(getString(myFavoritesOn? Strings.filters_is_selected: Strings.filters_is_not_selected));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the field and the stored preference together, then updates the checkbox
                // and notifies listeners.
                myFavoritesOn = !myFavoritesOn;
                setMyFavoritesOn(myFavoritesOn);
                checkBox.setSelected(myFavoritesOn);
                checkBox.setContentDescription(getString(myFavoritesOn? Strings.filters_is_selected: Strings.filters_is_not_selected));
                refreshVenueFilters();
            }
        });
        adapter.addView(row);
    }

    private void selectCategory(final long categorySerial) {
        // Stored before the getView() null check, so later calls see the new serial even when the list
        // is not rebuilt.
        this.venueCategorySerial = categorySerial;

        MergeAdapter adapter = new MergeAdapter();
        View rootView = getView();
        if (rootView == null) return;

        final View backView = rootView.findViewById(Ids.back);
        View selectedCategoryCountView = getView().findViewById(Ids.selected_categories_count);
        selectedCategoryCountView.setVisibility(View.GONE);

        allRow = LayoutInflater.from(getActivity()).inflate(Layouts.row_1or2lines_checkable, null);
        // These venue IDs drive the "all" row's checkmark and its select-all click.
        venueIds = new CategoryQuery(venueCategorySerial).getVenueIds(getAppContext());
        // 0 and -1 both stand for the top level without a selected category
        if (0 == categorySerial || -1 == categorySerial) {
            backView.setVisibility(View.GONE);
            backView.setOnClickListener(null);
            backView.setClickable(false);

            // The favorites section and its row appear only at the top level, and only when the
            // config enables them.
            if ( AppConfig.getMapFilterFavorites() ) {
                adapter.addView(DrawableUtils.HeaderBuilder
                        .create(getActivity(), ErrorMessages.getFavoritesSectionTitle())
                        .build());

                addMyFavoritesRow(adapter);
            }
            adapter.addView(DrawableUtils.HeaderBuilder
                    .create(getActivity(), ErrorMessages.getVenuesSectionTitle())
                    .build());
        } else {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves up to the parent category. A parent of 0 or -1 shows the top-level
                    // layout.
                    selectCategory(CategoryQuery.getParentId(venueCategorySerial));
                }
            });
            adapter.addView(DrawableUtils.HeaderBuilder
                    .create(getActivity(), CategoryQuery.getTitle(getActivity(), venueCategorySerial))
                    .build());

            // The "all" row reuses the checkable row layout, with its arrow, favorite and
            // thumbnail views hidden.
            allRow.findViewById(Ids.arrow).setVisibility(View.GONE);
            ((ImageView) allRow.findViewById(Ids.checkmark))
                    .setImageDrawable(ActionBarIcons.getDrawable(getAppContext(), Drawables.btn_checkmark));
            ((TextView) allRow.findViewById(Ids.title)).setText(Strings.all);
            allRow.findViewById(Ids.favorite).setVisibility(View.GONE);
            allRow.findViewById(Ids.thumbnail).setVisibility(View.GONE);
            adapter.addView(allRow);
            updateCheckmark(allRow, venueIds);

            allRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View checkBox = v.findViewById(Ids.checkmark);
                    boolean selected = !checkBox.isSelected();
                    checkBox.setSelected(selected);
                    checkBox.setContentDescription(getString(selected? Strings.filters_is_selected: Strings.filters_is_not_selected));
                    Set<Long> ids = venueIds;
                    // Selecting adds every venue of the category. Deselecting removes all of them,
                    // including venues that were selected one by one earlier.
                    if (selected)
                        getSelectedVenueIds().addAll(ids);
                    else
                        getSelectedVenueIds().removeAll(ids);

                    // Restarted because onCreateLoader builds the query from the selected IDs at
                    // creation time.
                    restartLoaderForCategory(venueCategorySerial);

                    CategoryQuery.saveSelectedIds(getAppContext(), getSelectedVenueIds());
                    refreshVenueFilters();
                }
            });
        }

        // A new adapter is made for each level, holding the selection set and the row click
        // listener. Its cursor arrives later in onLoadFinished.
        cursorAdapter = new EventAdapter(getActivity(), "venue", venueChangeListener, getSelectedVenueIds());
        adapter.addAdapter(cursorAdapter);
        setListAdapter((ListAdapter) adapter);
        // The loader restarts on every level change so that the list shows this category's venues.
        restartLoaderForCategory(venueCategorySerial);
        updateFilterViews();
    }

    private void updateCheckmark(View row, Set<Long> eventIds) {

        if (row != null) {
            Set<Long> selectedIds = getSelectedVenueIds();
            // An empty eventIds set counts as fully selected, because containsAll of an empty
            // collection is true.
            Boolean selected = selectedIds.containsAll(eventIds);

            View checkBox = row.findViewById(Ids.checkmark);
            checkBox.setSelected(selected);
            checkBox.setContentDescription(getString(selected? Strings.filters_is_selected: Strings.filters_is_not_selected));
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only ID 0 is used, and restartLoaderForCategory always passes it together with the
        // category serial.
        if (id != 0) {
            throw new IllegalArgumentException(
                    String.format(Locale.getDefault(), "VenueFilter_F does not support loader with ID => %d", id));
        }

        // A missing key reads as 0, which is the top level.
        long placeCategory = args.getLong("venueCategorySerial");

        // Convert set to string for query.
        String selectedVenueIdsString = TextUtils.join(",", getSelectedVenueIds());

        // The selection is joined in the set's iteration order, so {4, 7} becomes "4,7". It is
        // read only now, which is why selection changes restart the loader.
        return CategoryQuery.createVenueLoader(
                getActivity(), placeCategory, selectedVenueIdsString, false);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        if (loader.getId() == 0) {
            // Swaps in the new cursor only for loader 0.
            cursorAdapter.changeCursor(cursor);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == 0) {
            // cursorAdapter stays null until selectCategory has built a list, so the reset checks
            // for it first.
            if (null != cursorAdapter)
                cursorAdapter.changeCursor(null);
        }
    }

}
