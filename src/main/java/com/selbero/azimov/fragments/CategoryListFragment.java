/*
 * Lists the categories of one kind, either at top level or under a parent category taken from the
 * navigation arguments, in an ad-capable list fed by a MergeAdapter chain. onViewCreated runs
 * initList, which builds the chain in a fixed order: an optional "all" row, title headers, an
 * optional "all in category" row, then the cursor adapter. initList then binds the chain, may show
 * filter tabs and starts loader 0, whose cursor fills the category adapter. Choosing a filter tab
 * stores the group in selectedId, shows or removes the header row and restarts the loader. Every
 * row tap ends in openCategory, which picks the next screen class and opens it through Navigator,
 * while subclasses supply the kind, query, icons and screen classes.
 */
package com.selbero.azimov.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.adapters.CategoryCursorAdapter;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.contract.TimedCallback;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.CategoryItem;
import com.selbero.azimov.model.FilterOptions;
import com.selbero.azimov.util.CursorLoaderBuilder;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.util.NumberUtils;
import com.selbero.azimov.util.PictureLoader;
import com.selbero.azimov.util.TextStyler;
import com.selbero.azimov.view.AzimovAdListView;
import com.selbero.azimov.view.FilterTabStrip;

import app.config.AppConfig;
import com.selbero.azimov.AppStrings;

public abstract class CategoryListFragment extends BaseLifecycleFragment implements LoaderManager.LoaderCallbacks<Cursor>, TimedCallback {

  // -- Inner State

  /**
   * The List View
   */
  private AzimovAdListView adListView;

  /**
   * List of adapters
   */
  protected com.commonsware.cwac.merge.MergeAdapter adapterChain;

  /**
   * User selections
   */
  protected TimedCallback listener;

  /**
   * Cursor
   */
  protected CategoryCursorAdapter cursorAdapter;

  /**
   * The current category (or null if top level)
   */
  protected CategoryItem category;

  // -- Config

  /**
   * The filter tabs
   */
  private FilterTabStrip tabStrip;

  /**
   * The all row
   */
  private View headerView;

  /**
   * Listens to view clicks
   */
  protected View.OnClickListener itemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // listener is only assigned at the end of onViewCreated, after initList, so a tap before
      // that does nothing.
      if (listener != null) {
        // Category rows carry their id as the view tag. The configured show-all value decides
        // whether a parent category opens its detail screen or its item list.
        Long id = (Long) v.getTag();
        listener.openCategory(id, AppConfig.getIndexCategoryShowAllInParent());
      }
    }
  };

  // -- Filter State
  private long selectedId = -1;
  /**
   * A selectedId of -1 means no filter group is chosen, which is the only state in which the
   * header row is attached; selectedIndex is the tab position applied to the strip.
   */
  private int selectedIndex = 0;

  // -- Fragment Lifecycle

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_category_list, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  /**
   * Called from onViewCreated to initialize the list
   */
  public void initList() {
    // initList is called from onViewCreated, so getView() returns the view just created;
    // setupAdList and setupFilterTabs still return early on null.
    View v = getView();
    // categoryId stays -1 at top level, and it is set together with category below, so categoryId
    // != -1 implies category is non-null for the later steps.
    long categoryId = -1;
    adapterChain = new com.commonsware.cwac.merge.MergeAdapter();

    // setup list
    setupAdList(v);

    // configure parent category
    if (this.getNavigation() !=null) {
      MessageArguments navigation = this.getNavigation();
      String valueId = navigation.getValueId();
      // An empty value id falls back to the default id. A value parseLong cannot read gives null
      // and keeps the top level: "12" selects category 12, while "abc" leaves -1.
      if (TextUtils.isEmpty(valueId)) {
        valueId = navigation.getDefaultValueId();
      }
      if (!TextUtils.isEmpty(valueId)) {
        Long id = NumberUtils.parseLong(valueId, null);
        if (id != null) {
          categoryId = id;
          category = new CategoryItem(this.getCategoryKind(), categoryId);
        }
      }
    }

    // check the category
    // show root category (no id set)
    if (null == category) {

      // add header
      this.addAllHeader();
    }

    // add headers
    this.addHeaders(adapterChain, categoryId, category);

    // add category header
    if (categoryId != -1) {
      // The top level got the "all" row above and only a chosen category gets this row, so at most
      // one header row is built per list.
      this.addCategoryHeader(category);
    }

    // add cursor adapter
    this.addCursorAdapter(adapterChain);

    // configure adapters
    bindAdapters();

    // setup filtering when appropriate
    if (AppConfig.getShowCategoryFilter(getCategoryKind()) && !FilterOptions.isFilteringDisabled()) {
      // Tabs appear only when the config enables the filter for this kind and filtering is not
      // disabled globally; otherwise selectedId stays -1.
      setupFilterTabs(v);
    }

    // start loader
    this.restartLoader();
  }

  /**
   * All Header
   */
  protected void addAllHeader() {
    // When the config hides the all cell, headerView stays null and updateHeader then does
    // nothing.
    if(!AppConfig.getCategoryListHideAllCell()) {
      headerView = getActivity().getLayoutInflater().inflate(R.layout.row_1line, null, false);
      TextView tv = (TextView) headerView.findViewById(R.id.title);
      ImageView thumbActionView = (ImageView) headerView.findViewById(R.id.thumbnail);
      // The thumbnail shows only when both the row thumbnails and the all-row thumbnail are
      // enabled.
      if(AppConfig.getShowCategoryRowThumbnail() && AppConfig.getShowCategoryRowAllThumbnail()) {
        thumbActionView.setVisibility(View.VISIBLE);
        thumbActionView.setImageDrawable(this.getHeaderIcon());
      } else {
        thumbActionView.setVisibility(View.GONE);
      }

      // Update divider height
      View dividerView = headerView.findViewById(R.id.divider);
      ViewGroup.LayoutParams dividerParams = dividerView.getLayoutParams();
      // The divider takes the section header height resolved from R.dimen.section_header_height
      // through the size helper.
      ActionBarIcons.Size sizeCalculator = ActionBarIcons.Size.with(Controller.getInstance());
      sizeCalculator.dimen(R.dimen.section_header_height);
      dividerParams.height = sizeCalculator.get();

      // setup view
      tv.setText(getHeaderTitle());
      applyHeaderStyle(tv);

      headerView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            // Passes id -1 without show-all, so openCategory receives the value id "-1".
            listener.openCategory(-1L, false);
          }
        }
      });

      // The row is attached through updateHeader, so it appears only while no filter group is
      // selected.
      updateHeader();
    }
  }

  /**
   * Shows the all header only while no filter is selected
   */
  private void updateHeader() {
    // Runs when the row is built and on every tab change: returning to group -1 adds the row
    // again, and any other group removes it.
    if (headerView != null) {

      // all is active
      if (selectedId == -1) {
        adListView.addHeaderView(headerView);
      } else {
        adListView.removeHeaderView(headerView);
      }
    }
  }

  /**
   * Restart the loader
   */
  protected void restartLoader() {
    // The empty state is set to 1 before loading and set back to 0 by onLoadFinished. Restarting
    // loader 0 drops the previous query, so the new selectedId is read by onCreateLoader.
    adListView.setEmptyState(1);
    getLoaderManager().restartLoader(0, null, this);
  }

  /**
   * Sets up the filtering tabs, if required
   */
  protected void setupFilterTabs(View v) {
    // Without a view there is no strip to set up, so selectedIndex keeps its value.
    if (null == v) return;

    // filter
    tabStrip = (FilterTabStrip) v.findViewById(R.id.tab_strip);
    tabStrip.setVisibility(View.VISIBLE);

    // The strip starts at the tab whose group id equals the navigation's group. If several match
    // the last one wins, and if none match it stays 0: ids {-1, 4, 7} with group 7 give index 2.
    selectedIndex = 0;

    // select the tab of the navigation's group
    int groupId = getNavigation().getGroupId();
    long ids[] = FilterOptions.getGroupIds(true);
    for (int i = 0; i < ids.length; i++) {
      if (ids[i] == groupId) {
        selectedIndex = i;
      }
    }

    tabStrip.setOnFilterChangeListener(new FilterTabStrip.OnFilterChangeListener() {
      @Override
      public void onFilterChanged(long groupId, int position) {
        // selectedId must be stored before restartLoader, because onCreateLoader reads it to build
        // the filtered query.
        selectedId = groupId;
        selectedIndex = position;
        updateHeader();
        restartLoader();
      }
    });

    // Posting defers the selection to the strip's message queue, so it runs after initList returns
    // and the change listener is in place.
    tabStrip.post(new Runnable() {
      @Override
      public void run() {
        tabStrip.setCurrentItem(selectedIndex);
      }
    });
  }

  /**
   * Gets the category group kind
   */
  abstract protected String getCategoryKind();

  /**
   * Setup the ad list
   */
  private void setupAdList(View view) {
    // Leaves adListView null, which onStart and onStop check before touching ads.
    if (view == null) return; // fail silently

    adListView = (AzimovAdListView) view.findViewById(R.id.list);

    // getNavigation() is dereferenced here without a check, so navigation arguments must be
    // present when initList runs.
    adListView.loadAd(this.getNavigation().getScreenName());

    adListView.resumeAds();
  }

  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);

    // initialize the list
    initList();

    try {
      // Row taps reach this fragment's own openCategory through listener.
      listener = this;
    } catch (Exception e) {
      throw new ClassCastException(requireActivity().toString()
        + " must implement OnCategorySelectedListener");
    }
  }

  protected void addHeaders(com.commonsware.cwac.merge.MergeAdapter chain, long categoryId, CategoryItem category) {

    // add two-level header
    if(AppConfig.getShowCategoryListHeader()) {
      // The top level gets a plain categories title. A chosen category gets its own name, plus its
      // parent's name as a breadcrumb when the breadcrumb config is on and the parent id is not 0.
      if(categoryId == -1) {

        // add parent header only
        chain.addView(DrawableUtils.HeaderBuilder.create(this.getActivity(), AppStrings.getCategoriesTitle()).build());

      } else {

        // From initList, category is non-null here because it is set whenever categoryId is not
        // -1.
        String title = category.name();

        // breadcrumb?
        if(AppConfig.getShowCategoryBreadcrumb()) {

          // get parent category name, if there is a parent
          long parentId = CategoryItem.getParentId(this.getCategoryKind(), categoryId);
          // A parent id of 0 means no parent, so the header gets a null parent title.
          String parentTitle = (parentId != 0) ? CategoryItem.getNameById(this.getCategoryKind(), parentId) : null;

          chain.addView(DrawableUtils.createCategoryHeader(this.getActivity(), title, parentTitle));

        } else {

          // shallow breadcrumb
          chain.addView(DrawableUtils.HeaderBuilder.create(this.getActivity(), title).build());
        }
      }
    }
  }

  /**
   * Add header row
   */
  protected void addCategoryHeader(final CategoryItem category) {
    // When the config hides the sub-category all cell, headerView is left as it was.
    if(!AppConfig.getSubCategoryListHideAllCell()) {
      headerView = getActivity().getLayoutInflater().inflate(R.layout.row_1line, null, false);
      TextView tv = (TextView) headerView.findViewById(R.id.title);
      ImageView thumbActionView = (ImageView) headerView.findViewById(R.id.thumbnail);
      if(AppConfig.getShowCategoryRowThumbnail() && AppConfig.getShowCategoryRowAllThumbnail()) {
        thumbActionView.setVisibility(View.VISIBLE);
        // The category image is loaded from its URL, with the header icon as placeholder.
        PictureLoader.PictureRequest request = PictureLoader.PictureRequest.of(thumbActionView, category.getImageUrl());
        request.setPlaceholder(getHeaderIcon());
        request.load();
      } else {
        thumbActionView.setVisibility(View.GONE);
      }

      String label = this.getString(R.string.category_all_item_prefix);
      String title = category.name();
      // A prefix "All" and name "Books" give "All Books"; an empty name gives the prefix alone.
      tv.setText(!TextUtils.isEmpty(title) ? label + " " + title : label);
      applyHeaderStyle(tv);

      headerView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            // Reopens this category with showAll true, so openCategory picks the destination class
            // and sets show-all instead of opening the detail screen.
            listener.openCategory(category.getId(), true);
          }
        }
      });

      updateHeader();
    }
  }

  private void applyHeaderStyle(TextView tv){
    // The style is resolved by the name "category_list_all_textStyle", with the bundled style as
    // fallback.
    Context context = this.requireContext();
    TextStyler
      .with(context)
      .applyStyle(tv, ActionBarIcons.resolveStyle(context, "category_list_all_textStyle", R.style.category_list_all_textStyle));
  }

  /**
   * Binds the adapter
   */
  private void bindAdapters() {

    // assign adapters
    adListView.setAdapter(adapterChain);

    // set empty view
    adListView.setEmptyView(createEmptyView());
  }

  @Override
  public void onStart() {
    super.onStart();

    // adListView is null when setupAdList found no view.
    if (adListView != null) {
      adListView.resumeAds();
    }
  }

  @Override
  public void onStop() {
    super.onStop();

    // Ads are paused while stopped and resumed in onStart.
    if (adListView != null) {
      adListView.pauseAds();
    }
  }

  /**
   * Creates the loader for the category items
   */
  abstract protected CursorLoaderBuilder createItemsQuery(long filterType, long categoryId, String orderBy, boolean hasParentFilter);

  /**
   * Gets the title to use in the cell
   */
  protected String getHeaderTitle() {
    // Default title for the top-level "all" row; subclasses may override it.
    return AppStrings.getCategoryAllTitle();
  }

  /**
   * Gets the icon to use in the cell
   */
  protected abstract Drawable getHeaderIcon();

  /**
   * Gets the class opened to list the items of a category
   */
  protected abstract Class getDestinationClass();

  /**
   * Gets the class opened for a category with subcategories
   */
  protected abstract Class getDetailClass();

  /**
   * Creates a new category
   */
  protected CategoryItem createCategory(long categoryId) {
    // Used by openCategory to check whether the tapped id is a leaf.
    return new CategoryItem(this.getCategoryKind(), categoryId);
  }

  /**
   * Add a cursor adapter to the chain
   */
  protected void addCursorAdapter(com.commonsware.cwac.merge.MergeAdapter chain) {
    // The adapter starts with no cursor until onLoadFinished supplies one, and it shares
    // itemClickListener so its rows open categories by their tag id.
    chain.addAdapter(cursorAdapter = new CategoryCursorAdapter(getActivity(), null, itemClickListener, this.getCategoryKind()));
  }

  @Override
  public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
    switch (i) {
      case 0:

        // init values
        long categoryId = -1;
        MessageArguments navigation = this.getNavigation();

        if (navigation !=null) {
          String valueId = navigation.getValueId();
          if(TextUtils.isEmpty(valueId)) {
            valueId = navigation.getDefaultValueId();
          }
          if(!TextUtils.isEmpty(valueId)) {
            Long id = NumberUtils.parseLong(valueId, null);
            if (id != null) {
              categoryId = id;
            }
          }
        }

        // selectedId, -1 when no tab is chosen, is the filter type; no sort order or parent filter
        // is passed, and the category id is parsed again the same way initList does.
        return createItemsQuery(selectedId, categoryId, null, false);
      default:
        return null;
    }
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

    // update adapter w/ items
    if (loader.getId() == 0) {

      // hide ad list when no data found
      if (!cursor.moveToFirst()) {
        // An empty cursor swaps in an empty MergeAdapter, hiding the header rows as well; a cursor
        // with rows brings the full chain back.
        adListView.setAdapter(new com.commonsware.cwac.merge.MergeAdapter());
      } else {
        adListView.setAdapter(adapterChain);
      }

      // The cursor goes to the category adapter in both cases, so the chain is current when it is
      // bound again.
      cursorAdapter.setCursor(cursor);
      adListView.setEmptyState(0);
    }
  }

  /**
   * Creates the empty view layout with styled content
   */
  private View createEmptyView() {

    // The empty view starts hidden and is handed to the list in bindAdapters.
    View emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.empty_message, null, false);
    emptyView.setVisibility(View.GONE);

    // update empty view
    String title = this.getEmptyTitle();
    TextView titleView = (TextView) emptyView.findViewById(R.id.empty_title);
    // A null or empty title hides its text view instead of showing blank text.
    DrawableUtils.setTextOrHide(titleView, title);

    // update empty view
    String subtitle = this.getEmptySubtitle();
    TextView subtitleView = (TextView) emptyView.findViewById(R.id.empty_subtitle);
    DrawableUtils.setTextOrHide(subtitleView, subtitle);

    // update empty view
    Drawable drawable = this.getEmptyIcon();
    ImageView imageView = (ImageView) emptyView.findViewById(R.id.empty_picture);
    // With no icon the picture view is hidden rather than left empty.
    if (drawable!=null) {
      imageView.setImageDrawable(drawable);
    } else {
      imageView.setVisibility(View.GONE);
    }
    return emptyView;
  }

  /**
   * Returns the empty title
   */
  public String getEmptyTitle() {
    return this.getString(R.string.tba_title);
  }

  /**
   * Returns the empty subtitle
   */
  public String getEmptySubtitle() {
    return this.getString(R.string.tba_subtitle);
  }

  /**
   * Returns the drawable for the empty view
   */
  public Drawable getEmptyIcon() {
    // The megaphone drawable is built with the context's button style.
    ActionBarIcons.ButtonStyle style = ActionBarIcons.ButtonStyle.forContext(this.requireContext());
    style.setResource(R.drawable.megaphone);
    return style.build();
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Clears the cursor so the adapter stops using data the loader is releasing.
    if(cursorAdapter !=null) {
      cursorAdapter.setCursor(null);
    }
  }

  @Override
  public void openCategory(long id, final boolean showAll) {
    CategoryItem categoryItem = createCategory(id);
    // Categories with subcategories open the detail screen unless showAll forces the item list.
    Class targetClass =
      !categoryItem.isLeaf(this.requireContext()) && !showAll
        ? this.getDetailClass()
        : this.getDestinationClass();
    // The id travels as a string value id: id 12 with showAll true opens the destination class
    // with value id "12" and show-all set.
    MessageArguments arguments = MessageArguments.forClass(targetClass);
    arguments.setValueId("" + id);
    if (showAll) {
      // allow all items in
      arguments.setShowAll(true);
    }
    Navigator.open(arguments);
  }
}
