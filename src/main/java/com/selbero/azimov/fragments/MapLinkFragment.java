/*
 * Lists the items of one category, or of all categories when no id is given. onCreate reads the
 * parent id from the navigation arguments. setupContent then adds a title row, adds a
 * CursorAdapter2 to the shared adapter, hides the list and starts loader 0, whose cursor is
 * swapped into CursorAdapter2 when it arrives. The options menu gets a map item that opens the
 * "/map" route, and each resume queues a maps screen view event.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.Colors;
import com.selbero.azimov.Drawables;
import com.selbero.azimov.Strings;
import com.selbero.azimov.adapters.CursorAdapter2;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.analytics.screenview.MapsScreenView;
import com.selbero.azimov.analytics.screenview.CategoryLoader;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.CategoryQuery;
import com.selbero.azimov.model.LinkedItem;
import com.selbero.azimov.objecttype.ScreenType;
import com.selbero.azimov.util.CursorLoaderBuilder;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.util.Navigator;

import app.config.AppConfig;
import app.config.ErrorMessages;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;

/**
 * The fragment listing the items of a category, with a menu item to open the map
 */
public class MapLinkFragment extends MasterListFragment {
    /**
     * The adapter
     */
    private CursorAdapter2 adapter2;

    /**
     * The parent id
     */
    private long parentId = -1;

    /**
     * Open the map
     */
    protected void openMap() {
        // The parent id is not passed along, so the map opens the same way from every category.
        Navigator.open(new MessageArguments("/map"));
    }

    /**
     * Post the screen event
     */
    protected void postLocationEvent() {
        // No event is queued while the fragment has no navigation or is detached from its context;
        // the activity is held only weakly by the queued event.
        if (getNavigation() != null && getContext() != null) {
            MapsScreenView event = new MapsScreenView(getNavigation(),
                    new WeakReference<>(getActivity()));
            CategoryLoader.enqueue(event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queued on every resume, so coming back to this screen is reported again.
        this.postLocationEvent();
    }

    /***
     * Return the paned layout type - we are in the master pane
     * 
     * @return MASTER
     */
    @Override
    public ScreenType getScreenType() {
        return ScreenType.MASTER;
    }

    /**
     * Read the parent id from the arguments
     * 
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // handle args
        MessageArguments b = this.getNavigationArgs();
        // The id is parsed before super.onCreate is called, so any setup the superclass starts
        // there already sees the parsed parentId.
        if (b != null) {
            String i = b.getValueId();
            // A null or empty id keeps the -1 default, which updateTitle treats as "all"; a
            // non-empty id must be a decimal number, e.g. "42" gives 42, or parseLong throws.
            if (!TextUtils.isEmpty(i)) {
                this.parentId = (long) Long.parseLong(i);
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this flag onCreateOptionsMenu is not called and the map item is never added.
        this.setHasOptionsMenu(true);
    }

    /**
     * Add the map item to the menu
     * 
     * @param menu the menu to add to
     */
    protected void addMapMenuItem(Menu menu) {
        // The icon is tinted with the action bar icon color before it is set on the menu item.
        final Drawable icon = ContextCompat.getDrawable(this.getContext(), Drawables.ic_dialog_map);
        ActionBarIcons.tint(this.requireContext(), icon,
                Colors.actionbar_icon);

        final MenuItem addItem = menu.add(ErrorMessages.getMapLabel()).setIcon(icon)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                    /***
                     * On item selected
                     * 
                     * @param item the selected item
                     */
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        openMap();
                        // Returning false does not consume the click, so the menu's normal
                        // selection handling still runs after openMap.
                        return false;
                    }
                });

        // set flags
        if (AppConfig.showMenuItemText()) {
            // When the configuration asks for menu item text, this raw flag value is used;
            // otherwise the item is pinned to the action bar as an icon only.
            addItem.setShowAsAction(6);
        } else {
            addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    /**
     * Prepare the content
     */
    @Override
    public void setupContent() {
        // Order matters: updateTitle adds its row to adapter before setupAdapter adds adapter2,
        // and the list stays hidden until onLoadFinished shows it.
        super.setupContent();
        this.updateTitle();
        this.setupAdapter();
        this.setListShown(false);
        this.startLoader();
    }

    /**
     * Create the loader for the items of the parent category
     */
    protected CursorLoaderBuilder createLoader() {
        // parentId is -1 here when the arguments carried no id.
        return LinkedItem.createLoader(getActivity(),
                this.parentId);
    }

    /**
     * Update the title
     */
    protected void updateTitle() {
        // Create the title
        String categoryTitle = null;
        // -1 is the "no category" value and selects the generic "all" title instead of a database
        // lookup.
        if (parentId != -1) {
            categoryTitle = CategoryQuery.getTitle(
                    requireContext(), parentId);
        } else {
            categoryTitle = getString(Strings.all);
        }

        // When no title is found, no header row is added at all.
        if (categoryTitle != null) {
            if (AppConfig.showParentCategoryTitle()) {
                long superParentId = CategoryQuery.getParentId(parentId);
                String parentTitle = null;
                // A parent id of 0 means there is no higher category, so the header is built with
                // a null parent title.
                if (superParentId != 0) {
                    parentTitle = CategoryQuery.getTitle(
                            requireContext(), superParentId);
                }
                adapter.addView(DrawableUtils.createCategoryHeader(
                        getActivity(), categoryTitle, parentTitle));
            } else {
                adapter.addView(DrawableUtils.RowBuilder
                        .create(getActivity(), categoryTitle).build());
            }
        }
    }

    /**
     * Setup the adapter
     */
    protected void setupAdapter() {
        // setup the adapter
        adapter2 = new CursorAdapter2(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's tag must hold the entity id as a Long; rows whose id is 0 or less do
                // nothing when clicked.
                final long entityId = (Long) view.getTag();
                if (entityId > 0) {
                    // The stored position excludes header rows, e.g. a row at list position 3
                    // below 1 header gives selectedPosition 2.
                    selectedPosition = getListView()
                            .getPositionForView(view);
                    selectedPosition = selectedPosition
                            - getListView()
                                    .getHeaderViewsCount();

                    openItem(entityId);
                }
            }
        });

        // add the adapter
        this.adapter.addAdapter(adapter2);
    }

    /**
     * Start the loader
     */
    protected void startLoader() {
        // Id 0 is the only id onCreateLoader accepts; initLoader reuses an existing loader with
        // that id instead of creating a new one.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Create the menu options
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // add the map menu item
        this.addMapMenuItem(menu);
    }

    /**
     * Open an item
     * 
     * @param id
     */
    protected void openItem(long id) {
        Navigator.open(new MessageArguments(new LinkedItem(id)));
    }

    /**
     * Create the loader for the given id
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any other id gets no loader.
        if (id != 0) {
            return null;
        }
        return this.createLoader();
    }

    /**
     * Swap in the loaded data
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter2.swapCursor(data);

        // The list is shown with animation only while resumed; otherwise it appears at once.
        if (this.isResumed()) {
            this.setListShown(true);
        } else {
            this.setListShownNoAnimation(true);

        }
        super.onLoadFinished(loader, data);

    }

    /**
     * Save the state of the listview
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selected row, relative to the first non-header row, is saved under "position".
        outState.putInt("position", selectedPosition);
    }

    /**
     * Loader reset
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // adapter2 is null if the loader resets before setupAdapter ran; swapping in null drops
        // the reference to the loader's cursor.
        if (adapter2 != null) {
            adapter2.swapCursor(null);
        }
    }

}
