package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.loader.content.Loader;

import com.selbero.azimov.R;
import com.selbero.azimov.adapters.EntityRow;
import com.selbero.azimov.adapters.LoadingRow;
import com.selbero.azimov.analytics.screenview.CategoryLoader;
import com.selbero.azimov.analytics.screenview.EntityListScreenView;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Entity;
import com.selbero.azimov.model.IndexEntry;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.objecttype.ScreenType;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.util.Logger;

import app.config.AppConfig;

import java.lang.ref.WeakReference;

public class IndexListFragment extends MasterListFragment {

    /**
     * The loading row for the list
     */
    private LoadingRow loadingView;

    /**
     * The category data
     */
    protected String categoryTitle;

    /**
     * The category parameters
     */
    protected long categorySerial = -1, listType = -1;

    /**
     * Flag whether to treat category as a category group
     */
    private boolean showAllItems = false;

    /**
     * Always leaves categoryTitle non-empty. A null or empty title falls back to the "all" string.
     */
    private void loadCategoryTitle() {
        categoryTitle = IndexEntry.getTitle(categorySerial);

        if (categoryTitle == null || categoryTitle.length() == 0) {
            categoryTitle = getString(R.string.all);
        }
    }

    private void startLoader() {
        // Loader id 0 is the only id onCreateLoader answers. Any other id gets null.
        androidx.loader.app.LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onDestroyView() {
        // Try to unregister (may have already been done)
        try {
            // unregister throws IllegalArgumentException when the fragment is not registered. It
            // is logged, so super.N0 still runs.
            EventBus.getInstance().unregister(this);
        } catch (IllegalArgumentException exception) {
            Logger.error("IndexListFragment", "onDestroyView", exception);
        }

        // Super
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Super
        super.onResume();

        // Post the page view
        postPageView();
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.MASTER;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read the arguments
        MessageArguments arguments = getNavigationArgs();

        if(arguments != null) {
            // Get the list type
            this.listType = arguments.getListType();

            // Get the category serial
            try {
                String serial = arguments.getCategorySerial();

                if (!TextUtils.isEmpty(serial)) {
                    // A null or empty serial keeps -1. A non-numeric one is logged and also keeps
                    // -1, which means no category.
                    this.categorySerial = Long.parseLong(serial);
                }
            } catch (NumberFormatException exception) {
                Logger.warning("IndexList_Fragment", "invalid category serial", exception);
            }

            // Get the show all
            this.showAllItems = arguments.isShowAllItems();
        }

        // Super
        super.onCreate(savedInstanceState);

        // Register bus
        EventBus.getInstance().register(this);
    }

    @Override
    public void setupContent() {
        // Super
        super.setupContent();

        // Add the item header if enabled
        if (AppConfig.getAlphabeticalListHeaderEnabled() && categorySerial != -1) {
            DataObject index = new IndexEntry((int) categorySerial);
            requireContext();
            String header = index.getFormattedName(AppConfig.getAlphabeticalListHeaderDataExtKey());

            if (!TextUtils.isEmpty(header)) {
                View rowHeader = DrawableUtils.createHeader(
                        this.getActivity(),
                        header,
                        AppConfig.getAlphabeticalListHeaderMaxLines()
                );

                // 10 dp converted to pixels, so the padding scales with screen density.
                int padding = AdvertisingUtils.dpToPx(10);
                rowHeader.setPadding(padding, padding, padding, padding);
                this.adapter.addView(rowHeader);
            }
        }

        // Get the category title
        loadCategoryTitle();

        // Add the category header
        setupAdBanner();

        // Prepare on click
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the target record
                long targetSerial = (Long) v.getTag();

                // The tag holds the row's Long serial. A serial of 0 or below ignores the tap.
                if (targetSerial > 0) {
                    // Save the selected position
                    selectedPosition = getListView().getPositionForView(v);
                    // Subtracting header views turns the list position into a position among data
                    // rows.
                    selectedPosition -= getListView().getHeaderViewsCount();

                    // Detail view
                    Entity details = new Entity(targetSerial);

                    // Post the selected entity
                    EventBus.post(details);
                }
            }
        };

        // Add the entity rows with on click handler
        cursorAdapter = new EntityRow(this.getActivity(), onClickListener);
        this.adapter.addAdapter((EntityRow) cursorAdapter);

        // Add the loading view
        loadingView = new LoadingRow(requireContext());
        // The loading row stays until onLoadFinished hides it.
        loadingView.setRow(DrawableUtils.ProgressRowBuilder.create(requireContext(), getString(R.string.loading) + "...").build());
        this.adapter.addView(loadingView);

        // Start the loader
        startLoader();
    }

    protected void setupAdBanner() {
        // Without subcategory headers, a plain title row is added. With them, the parent's title
        // is shown too. A parent serial of 0 means no parent, and the parent title stays null.
        if (AppConfig.getEnableCategoryListHeaders()) {
            // Grab the parent header if it should be displayed
            String parentCategoryTitle = null;

            // If make a header
            if (!AppConfig.getEnableSubcategoryListHeaders()) {
                this.adapter.addView(DrawableUtils.RowBuilder.create(this.getActivity(), this.categoryTitle).build());

            } else {
                // Open the parent category item
                long parentSerial = IndexEntry.getParentSerial(categorySerial);

                // If we have a parent category, then display it
                if (parentSerial != 0) {
                    parentCategoryTitle = IndexEntry.getTitle(parentSerial);
                }

                View header = DrawableUtils.createCategoryHeader(this.getActivity(), categoryTitle, parentCategoryTitle);
                this.adapter.addView(header);
            }
        }
    }

    protected void postPageView() {
        // Track the screen view when its data is available
        if (getNavigation() != null && getActivity() != null) {
            // Tracked only when both g() and b0() are non-null. c() is wrapped in a WeakReference,
            // so tracking does not keep it reachable.
            EntityListScreenView view = new EntityListScreenView(getNavigation(), new WeakReference<>(getActivity()));
            CategoryLoader.enqueue(view);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Super
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id != 0) {
            return null;
        }
        // The sort columns are passed in order. COLLATE NOCASE makes the two name columns compare
        // without regard to case in SQLite.
        return Entity.createLoader(
                getActivity(),
                this.categorySerial,
                this.listType,
                this.showAllItems,
                "sort_order",
                "name_index",
                "name_last COLLATE NOCASE",
                "name COLLATE NOCASE");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // Hide the loading view
        if (loadingView != null) {
            // The loading row is hidden before the cursor is handed to super.
            loadingView.hide();
        }

        // Set the data
        super.onLoadFinished(cursorLoader, cursor);
    }
}
