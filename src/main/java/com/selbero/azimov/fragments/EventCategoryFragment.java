/*
 * Specialises the category list for event categories by supplying the items query, the kind key,
 * the header title and the icon. Detail navigation points back at this same fragment class and
 * item navigation points at EventListFragment3. Every resume queues a SessionListScreenView
 * through CategoryLoader.
 */
package com.selbero.azimov.fragments;

import android.graphics.drawable.Drawable;

import com.selbero.azimov.analytics.screenview.CategoryLoader;
import com.selbero.azimov.analytics.screenview.SessionListScreenView;
import com.selbero.azimov.model.EventDetails;
import com.selbero.azimov.util.CursorLoaderBuilder;
import com.selbero.azimov.util.DrawableUtils;

import app.config.ErrorMessages;

import java.lang.ref.WeakReference;

/**
 * The event category fragment needs to override the destination
 * {@link CategoryListFragment}
 */
public class EventCategoryFragment extends CategoryListFragment {

    @Override
    public void onResume() {

        super.onResume();

        // Runs after super.onResume() so the base class has resumed before the screen view is
        // queued, and this happens on each resume rather than once.
        setupAdBanner();
    }

    @Override
    protected CursorLoaderBuilder createItemsQuery(long lParentCategoryId, long lEventId, String sTextFilter,
            boolean bFavorite) {
        // The trailing argument to categoryItemsQuery is always null here, so only the parent id,
        // event id, text filter and favorite flag vary between queries.
        return EventDetails.categoryItemsQuery(getActivity(), lParentCategoryId, lEventId, sTextFilter, bFavorite, null);
    }

    @Override
    protected String getCategoryKind() {
        return "event_category";
    }

    @Override
    protected String getHeaderTitle() {

        // Wraps the base class's title instead of replacing it, so whatever title the base derives
        // still appears inside the event-specific text.
        return ErrorMessages.eventCategoryTitle(super.getHeaderTitle());
    }

    @Override
    protected Class<?> getDetailClass() {
        // return the same class
        return EventCategoryFragment.class;
    }

    @Override
    protected Drawable getHeaderIcon() {
        return DrawableUtils.getIcon(this.requireContext(), DrawableUtils.IconType.EVENT);
    }

    @Override
    protected Class<?> getDestinationClass() {
        // return the event list
        return EventListFragment3.class;
    }

    protected void setupAdBanner() {

        // Both values go into the screen view, so with no navigation or no activity nothing is
        // queued; the activity is then held only through a WeakReference.
        if (getNavigation() == null || getActivity() == null) {
            return;
        }

        // build the screen view and register it
        CategoryLoader.enqueue(
                new SessionListScreenView(getNavigation(), new WeakReference<>(getActivity())));

    }
}
