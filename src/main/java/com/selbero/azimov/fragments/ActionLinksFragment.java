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
import com.selbero.azimov.events.ObjectTypeEvent;
import com.selbero.azimov.analytics.screenview.ActionLinksScreenView;
import com.selbero.azimov.analytics.screenview.CategoryLoader;
import com.selbero.azimov.analytics.screenview.FeatureTilesScreenView;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.ActionLinksQuery;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.ArgumentsUtils;
import com.selbero.azimov.util.DrawableUtils;

import app.config.AppConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Action links grouped into sections. Each section has its own SectionAdapter and loader, keyed by
 * its index in sectionAdapters.
 */
public class ActionLinksFragment extends AdBannerListFragment {

    private boolean hasVenueFilter;
    private boolean hasTimeFilter;

    protected ArrayList<SectionAdapter> sectionAdapters = new ArrayList<SectionAdapter>();
    private boolean hasRowLayout = false;
    private boolean pendingRefresh;

    /**
     * Set when portrait is forced in R0 and never cleared afterward.
     */
    private boolean orientationLocked;

    private Boolean isOrientationLocked() {
        return AppConfig.getLockActionLinkPortrait();
    }

    @Override
    public void Q0() {
        super.Q0();

        trackScreenView();
    }

    @Override
    public void R0() {
        super.R0();
        if (isOrientationLocked()) {
            // Portrait is forced only when it is not already requested, and this is recorded in
            // orientationLocked.
            if (c().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                orientationLocked = true;
                c().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void S0() {
        super.S0();
        if (isOrientationLocked()) {
            // back to sensor orientation, unless portrait was forced here
            if (c().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && !orientationLocked) {
                c().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    @Override
    protected void setupContent() {
        super.setupContent();

        MessageArguments navArguments = ArgumentsUtils.fromBundle(Z());
        if(navArguments == null){
            // nothing to do
            return;
        }

        String parentRef = navArguments.getParentRef();
        // The string form is compared with "0" below; "0" means no page-specific suffix.
        String navigationPageRef = ""+navArguments.getNavigationPageRef();
        boolean hasSectionTitle = navArguments.hasSectionTitle();

        Cursor sectionCursor = ActionLinksQuery.getSections(O(), parentRef, navigationPageRef, hasTimeFilter, hasVenueFilter);
        // With no sections, a single section row with ref "0" is added.
        if (sectionCursor.getCount() > 0) {
            while (sectionCursor.moveToNext()) {
                String sectionRef = sectionCursor.getString(0);
                String sectionTitle = sectionCursor.getString(1);

                // add the section title if found
                if (!sectionRef.equals("0") && !TextUtils.isEmpty(sectionTitle)) {
                    DrawableUtils.Builder drawableRes = DrawableUtils.Builder.create(O(), sectionTitle);
                    drawableRes.setPrefix("action_links_");
                    // For example, page ref "12" gives suffix "_12", while page ref "0" gives no
                    // suffix.
                    drawableRes.setSuffix( (navigationPageRef.equals("0") ? "" : ("_" + navigationPageRef)) );
                    adapter.addView(drawableRes.build());
                }

                // Each section's rows are added after its title, so the title comes first in the
                // list.
                addSectionRow(adapter, parentRef, navigationPageRef, hasSectionTitle, sectionRef);
            }
        } else {
            addSectionRow(adapter, parentRef, navigationPageRef, hasSectionTitle,  "0");
        }
        sectionCursor.close();

        Cursor rowsCursor = ActionLinksQuery.getLayouts(navigationPageRef, hasTimeFilter, hasVenueFilter);
        if (rowsCursor.getCount() > 0) {
            while (rowsCursor.moveToNext()) {

                // check if is row
                String layoutStyle = rowsCursor.getString(0);
                // Any layout whose style is "row", in any case, switches tracking to
                // FeatureTilesScreenView. The flag is never reset.
                if (layoutStyle.toLowerCase().equals("row")) {
                    hasRowLayout = true;
                }
            }
        }
        rowsCursor.close();

        h1().setAdapter(adapter);
        h1().setDivider(null);

        // For example, page ref "5" gives "action_links_background_5".
        String bkgRef = (navigationPageRef.equals("0") ? "action_links_background" :
                                                         "action_links_background_" + navigationPageRef);
        ActionBarIcons.ButtonStyle buttonStyle = ActionBarIcons.ButtonStyle.from(O());
        buttonStyle.setName(bkgRef);
        Drawable bkgImg = buttonStyle.resolve();
        boolean hasBackground = bkgImg != null;

        // set background if found
        if (hasBackground) {
            ButtonBinder.setBackground(h1(), bkgImg);
        }

        // add background placeholder if no background defined
        DrawableUtils.setPlaceholderBackground(c(), h1(), !hasBackground);

        n(true);
    }

    @Override
    protected void updateEmptyView(final boolean showEmpty) {
        // once requested, the empty view request is kept
        super.updateEmptyView(pendingRefresh |= showEmpty);
    }

    protected void trackScreenView() {
        if (getArgumentsModel() == null || b0() == null) {
            return;
        }
        if (hasRowLayout) {
            CategoryLoader.enqueue(new FeatureTilesScreenView(getArgumentsModel(), new WeakReference<>(c())));
        } else {
            CategoryLoader.enqueue(new ActionLinksScreenView(getArgumentsModel(), new WeakReference<>(c())));
        }
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        hasTimeFilter = AdvertisingUtils.hasTimeFilter(c(), T());
        hasVenueFilter = AdvertisingUtils.hasVenueFilter(c(), T());
    }

    protected void addSectionRow(com.commonsware.cwac.merge.MergeAdapter adapter, String parentRef, String navigationPageRef,
                                 boolean hasTitle, String sectionRef) {

        SectionAdapter sectionCursorAdapter = new SectionAdapter(this, null, hasTitle,
                // rows are clickable, change selector and choice mode
                new RowClickListener() {

                    @Override
                    public void onRowSelected(View sender) {
                        // this must be set to be clickable
                        h1().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                        // Single choice mode must be set first, because ListView ignores
                        // setItemChecked when choice mode is none.
                        h1().setItemChecked(h1().getPositionForView(sender), true);
                    }
                });

        adapter.addAdapter(sectionCursorAdapter);
        // The callbacks below look up sectionAdapters with genericLoader.f(), so the list order
        // must match the position passed to i0().b.
        int position = sectionAdapters.size();
        sectionAdapters.add(position, sectionCursorAdapter);

        // create cursor
        Bundle bundle = new Bundle();
        bundle.putString("sectionRef", sectionRef);
        bundle.putString("parentRef", parentRef);
        bundle.putString("navigationPageRef", navigationPageRef);

        // start loading the section rows
        i0().b(position, bundle, this);
    }

    @Override
    public e.p.b.c<Cursor> a(int loaderPosition, Bundle bundle) {

        String sectionRef = bundle.getString("sectionRef");
        String parentRef = bundle.getString("parentRef");
        String navigationPageRef = bundle.getString("navigationPageRef");

        return ActionLinksQuery.createLoader(O(), sectionRef, parentRef, navigationPageRef, hasTimeFilter, hasVenueFilter);
    }

    @Override
    public void a(e.p.b.c<Cursor> genericLoader, Cursor resultCursor) {
        sectionAdapters.get(genericLoader.f()).c(resultCursor);

        super.a(genericLoader, resultCursor);
    }

    @Override
    public void a(e.p.b.c<Cursor> genericLoader) {
        SectionAdapter cursorAdapter = sectionAdapters.get(genericLoader.f());
        if (cursorAdapter != null) {
            cursorAdapter.c(null);
        }
    }

    @Override
    public void onFilterChanged(ObjectTypeEvent event) {

        // rebuild the query using the event filter
        hasTimeFilter = AdvertisingUtils.hasTimeFilter(c(), T());
        hasVenueFilter = AdvertisingUtils.hasVenueFilter(c(), T());

        // if fragment is created, reload
        if (x0() != null) {
            // Rebuilding appends new sections to sectionAdapters. Earlier entries stay in the
            // list, so positions keep growing.
            setupContent();
        }
    }

    @Override
    protected void trackScreen() {
        // custom track
    }

    public interface RowClickListener {
        void onRowSelected(View selectedLayout);
    }

}
