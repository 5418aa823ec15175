/*
 * Builds a list screen of action-link sections for a navigation page by adding, for each section,
 * an optional header view and a cursor-backed SectionAdapter to the inherited merge adapter.
 * setupContent reads the page's sections and starts one loader per section, whose id is that
 * adapter's index in sectionAdapters; onLoadFinished and onLoaderReset use the id to hand each
 * cursor back to its adapter. The page's layout styles decide which screen view trackScreenView
 * enqueues on resume. Time and venue filters, read in onViewCreated or onFilterChanged, go into
 * every query, and a filter change rebuilds the content once the view exists. Configuration can
 * force portrait between onStart and onStop.
 */
package com.selbero.azimov.fragments;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.selbero.azimov.adapters.SectionAdapter;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.events.FilterSource;
import com.selbero.azimov.analytics.screenview.ActionLinksScreenView;
import com.selbero.azimov.analytics.screenview.CategoryLoader;
import com.selbero.azimov.analytics.screenview.FeatureTilesScreenView;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.ActionLinksQuery;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.DrawableUtils;

import app.config.AppConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActionLinksFragment extends AdBannerListFragment {

    /**
     * Filter flags read through AdvertisingUtils for this fragment's tag; the section query, the
     * layout query and each section loader use them.
     */
    private boolean hasVenueFilter;
    private boolean hasTimeFilter;

    /**
     * One adapter per section, in the order they were added; a loader's id is the index of its
     * adapter in this list.
     */
    protected ArrayList<SectionAdapter> sectionAdapters = new ArrayList<SectionAdapter>();
    /**
     * Becomes true when any layout row of the page has style "row"; it makes trackScreenView
     * enqueue the feature-tiles screen view.
     */
    private boolean hasRowLayout = false;
    /**
     * Sticky empty-view request; see updateEmptyView.
     */
    private boolean pendingRefresh;

    /**
     * Set when portrait is forced in R0 and cleared when it is released on stop.
     */
    private boolean orientationLocked;

    /**
     * Returns the boxed config flag, which is unboxed in the if tests of onStart and onStop.
     */
    private Boolean isOrientationLocked() {
        return AppConfig.getLockActionLinkPortrait();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Screen tracking is done here instead of in trackScreen, which is left empty.
        trackScreenView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isOrientationLocked()) {
            // Portrait is forced only when the activity is not already portrait, so onStop never
            // resets an orientation that this fragment did not set.
            if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                orientationLocked = true;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isOrientationLocked()) {
            // back to sensor orientation, only if portrait was forced here
            if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && orientationLocked) {
                orientationLocked = false;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    @Override
    protected void setupContent() {
        super.setupContent();

        MessageArguments navArguments = getNavigationArgs();
        if(navArguments == null){
            // nothing to do
            return;
        }

        String parentRef = navArguments.getParentRef();
        // Concatenation turns the page ref into a string; a ref of "0" selects the unsuffixed
        // resource names below.
        String navigationPageRef = ""+navArguments.getNavigationPageRef();
        boolean hasSectionTitle = navArguments.hasSectionTitle();

        // Each row gives the section ref in column 0 and its title in column 1.
        Cursor sectionCursor = ActionLinksQuery.getSections(getContext(), parentRef, navigationPageRef, hasTimeFilter, hasVenueFilter);
        if (sectionCursor.getCount() > 0) {
            while (sectionCursor.moveToNext()) {
                String sectionRef = sectionCursor.getString(0);
                String sectionTitle = sectionCursor.getString(1);

                // add the section title if found
                if (!sectionRef.equals("0") && !TextUtils.isEmpty(sectionTitle)) {
                    // The header drawable name gets the prefix action_links_ and, unless the page
                    // ref is "0", a suffix such as _12 for page ref 12.
                    DrawableUtils.HeaderBuilder drawableRes = DrawableUtils.HeaderBuilder.create(getContext(), sectionTitle);
                    drawableRes.setPrefix("action_links_");
                    drawableRes.setSuffix( (navigationPageRef.equals("0") ? "" : ("_" + navigationPageRef)) );
                    adapter.addView(drawableRes.build());
                }

                // A section adapter is added for every section, after its header when one was
                // added.
                addSectionRow(adapter, parentRef, navigationPageRef, hasSectionTitle, sectionRef);
            }
        } else {
            // With no sections, all links load as one section with ref "0" and no header.
            addSectionRow(adapter, parentRef, navigationPageRef, hasSectionTitle,  "0");
        }
        // Sections are read synchronously, and the cursor is closed once every adapter and loader
        // has been set up.
        sectionCursor.close();

        Cursor rowsCursor = ActionLinksQuery.getLayouts(navigationPageRef, hasTimeFilter, hasVenueFilter);
        if (rowsCursor.getCount() > 0) {
            while (rowsCursor.moveToNext()) {

                // check if is row
                String layoutStyle = rowsCursor.getString(0);
                // Lowercasing makes the match case-insensitive, so "Row" also sets the flag.
                if (layoutStyle.toLowerCase().equals("row")) {
                    hasRowLayout = true;
                }
            }
        }
        rowsCursor.close();

        // The adapter is attached after all sections are added; each section's rows appear when
        // its loader finishes.
        getListView().setAdapter(adapter);
        getListView().setDivider(null);

        // Background resource name: action_links_background for page "0",
        // action_links_background_12 for page ref 12.
        String bkgRef = (navigationPageRef.equals("0") ? "action_links_background" :
                                                         "action_links_background_" + navigationPageRef);
        ActionBarIcons.ButtonStyle buttonStyle = ActionBarIcons.ButtonStyle.from(getContext());
        buttonStyle.setName(bkgRef);
        Drawable bkgImg = buttonStyle.build();
        boolean hasBackground = bkgImg != null;

        // set background if found
        if (hasBackground) {
            ButtonBinder.setBackground(getListView(), bkgImg);
        }

        // add background placeholder if no background defined
        DrawableUtils.applyNavigationTheme(getActivity(), getListView(), !hasBackground);

        setHasOptionsMenu(true);
    }

    /**
     * Each request is ORed into pendingRefresh before it is passed on, so after one true call a
     * later false still passes true.
     */
    @Override
    protected void updateEmptyView(final boolean showEmpty) {
        // once requested, the empty view request is kept
        super.updateEmptyView(pendingRefresh |= showEmpty);
    }

    /**
     * Enqueues one screen view per call and does nothing while navigation args or context are
     * missing; the kind depends on hasRowLayout as set by setupContent.
     */
    protected void trackScreenView() {
        if (getNavigationArgs() == null || getContext() == null) {
            return;
        }
        if (hasRowLayout) {
            CategoryLoader.enqueue(new FeatureTilesScreenView(getNavigationArgs(), new WeakReference<>(getActivity())));
        } else {
            CategoryLoader.enqueue(new ActionLinksScreenView(getNavigationArgs(), new WeakReference<>(getActivity())));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Filters are read here from the fragment's tag and feed the queries in setupContent and
        // onCreateLoader.
        hasTimeFilter = AdvertisingUtils.hasTimeFilter(getActivity(), getTag());
        hasVenueFilter = AdvertisingUtils.hasVenueFilter(getActivity(), getTag());
    }

    /**
     * The loader id is the list size taken before the add, so it equals the adapter's index; the
     * first three sections get ids 0, 1 and 2.
     */
    protected void addSectionRow(com.commonsware.cwac.merge.MergeAdapter adapter, String parentRef, String navigationPageRef,
                                 boolean hasTitle, String sectionRef) {

        SectionAdapter sectionCursorAdapter = new SectionAdapter(this, null, hasTitle,
                // rows are clickable, change selector and choice mode
                new RowClickListener() {

                    @Override
                    public void onRowSelected(View sender) {
                        // this must be set to be clickable
                        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                        // Checks the list item that holds the clicked view, so one row at a time
                        // is highlighted.
                        getListView().setItemChecked(getListView().getPositionForView(sender), true);
                    }
                });

        adapter.addAdapter(sectionCursorAdapter);
        int position = sectionAdapters.size();
        sectionAdapters.add(position, sectionCursorAdapter);

        // create cursor
        Bundle bundle = new Bundle();
        // These keys must match the ones read back in onCreateLoader.
        bundle.putString("sectionRef", sectionRef);
        bundle.putString("parentRef", parentRef);
        bundle.putString("navigationPageRef", navigationPageRef);

        // start loading the section rows
        androidx.loader.app.LoaderManager.getInstance(this).initLoader(position, bundle, this);
    }

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int loaderPosition, Bundle bundle) {

        // The section comes from the bundle stored by addSectionRow; the loader id is not needed
        // to build the query.
        String sectionRef = bundle.getString("sectionRef");
        String parentRef = bundle.getString("parentRef");
        String navigationPageRef = bundle.getString("navigationPageRef");

        return ActionLinksQuery.createLoader(getContext(), sectionRef, parentRef, navigationPageRef, hasTimeFilter, hasVenueFilter);
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> genericLoader, Cursor resultCursor) {
        // The loader id is the index into sectionAdapters, so the cursor goes to the section that
        // started this loader.
        sectionAdapters.get(genericLoader.getId()).setCursor(resultCursor);

        super.onLoadFinished(genericLoader, resultCursor);
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> genericLoader) {
        // Clearing the cursor stops the adapter from reading one that the loader is releasing.
        SectionAdapter cursorAdapter = sectionAdapters.get(genericLoader.getId());
        if (cursorAdapter != null) {
            cursorAdapter.setCursor(null);
        }
    }

    public void onFilterChanged(FilterSource event) {

        // rebuild the query using the event filter
        hasTimeFilter = AdvertisingUtils.hasTimeFilter(getActivity(), getTag());
        hasVenueFilter = AdvertisingUtils.hasVenueFilter(getActivity(), getTag());

        // if fragment is created, reload
        if (getView() != null) {
            // Rebuilds sections, layouts and background with the new filters; this is skipped
            // before the view exists.
            setupContent();
        }
    }

    @Override
    protected void trackScreen() {
        // custom track
    }

    /**
     * Callback given to each SectionAdapter so that a selected row is marked as checked in this
     * fragment's list.
     */
    public interface RowClickListener {
        void onRowSelected(View selectedLayout);
    }

}
