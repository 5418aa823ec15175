/*
 * Shows a favorite toggle row for the current item, with an upper-cased status title that follows
 * the item's favorite state. buildView binds the FavoriteView and the title, and a tap anywhere on
 * the row is forwarded to the toggle. Between onResume and onStop the section is registered on the
 * event bus, so onFavoriteChange rebinds the title whenever a status change concerns this item.
 * The row is attached only for favoritable items, and the remaining lifecycle callbacks are passed
 * to LifecycleDispatcher.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.R;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.contract.LifecycleCallbacks;
import com.selbero.azimov.contract.LifecycleDispatcher;
import com.selbero.azimov.contract.SectionItem;
import com.selbero.azimov.analytics.StatusChangeEvent;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.model.store.RecordStore;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.view.FavoriteView;

import app.config.ErrorMessages;
import com.squareup.otto.Subscribe;

/**
 * Section that lets the user favorite the item
 */
public class FavoriteSection2 extends BaseDetailsSection implements LifecycleCallbacks {


    public FavoriteSection2(Cursor cursor, BottomBarHost host, DataObject data) {
        super(cursor, host, data);
    }

    @Override
    protected View buildView(ViewGroup container) {
        View view = LayoutInflater.from(container.getContext()).
                inflate(R.layout.section_favorite, container, false);
        // Without an activity the inflated row is returned unbound and without click handling.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FavoriteView favoriteView = (FavoriteView) view.findViewById(R.id.favorite);
            favoriteView.bind(sectionData, "", activity);
            bindTitle(view);

            // The row re-dispatches a click to the favorite view, so the whole row acts as the
            // toggle.
            view.setOnClickListener(v -> {
                v.findViewById(R.id.favorite).performClick();
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        // Registering here pairs with unregistering in onStop; these two callbacks are not
        // forwarded to LifecycleDispatcher.
        EventBus.register(this);
    }

    private void bindTitle(View view) {
        // When view is null, for example sectionView before the view exists, nothing is bound.
        if (view != null) {
            TextView text = (TextView) view.findViewById(R.id.title);
            text.setText(getSubtitle(sectionData.isFavorite()));
        }
    }

    /**
     * Determine if this item if favoritable. This excludes using favorites on yourself and any items
     * that are not in the local store
     *
     * @return true if this is favoritable
     */
    protected boolean isFavoritable() {
        // Three rules apply in order: an Attendee whose id equals the current attendee id from
        // AppSettings is rejected, then an item with an empty global id is rejected, and only
        // after that does the record store decide.
        if (sectionData instanceof Attendee && sectionData.getId() == AppSettings.getInstance().getCurrentAttendeeId()) {
            // favoriting yourself is a no-go
            return false;
        }
        String id = sectionData.getGlobalId();
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        return RecordStore.getInstance().contains(id);
    }

    @Override
    public SectionItem.Visibility getVisibility() {
        if (isFavoritable()) {
            return super.getVisibility();
        }
        return SectionItem.Visibility.NOT_ATTACHED;
    }

    @Override
    public void onStop() {
        // Undoes the registration made in onResume, so bus events stop reaching a stopped section.
        EventBus.unregister(this);
    }

    @Subscribe
    public void onFavoriteChange(StatusChangeEvent changeEvent) {
        // A non-null status for sectionData means the event concerns this item; all other events
        // are ignored.
        if (changeEvent.getStatusFor(sectionData) != null) {
            bindTitle(sectionView);
        }
    }


    /**
     * Get the favorite status text
     *
     * @return the text
     */
    protected String getSubtitle(boolean isFavorite) {
        // Both texts are fetched and upper-cased on every call, and the flag only picks one; for
        // example, true returns the upper-cased favorite text.
        String starUnfavorite = ErrorMessages.getUnfavoriteStarText(sectionData.getObjectType());
        String starFavorite = ErrorMessages.getFavoriteStarText(sectionData.getObjectType());
        starUnfavorite = starUnfavorite.toUpperCase();
        starFavorite = starFavorite.toUpperCase();
        return isFavorite ? starFavorite : starUnfavorite;
    }

    @Override
    public boolean isDividerEnabled() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return LifecycleDispatcher.onBackPressed(this);
    }

    @Override
    public void onSave(Bundle outState) {
        LifecycleDispatcher.onSave(this, outState);
    }

    @Override
    public void onRestore(Bundle savedState) {
        LifecycleDispatcher.onRestore(this, savedState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LifecycleDispatcher.onCreate(this, savedInstanceState);
    }

    @Override
    public void onStart() {
        LifecycleDispatcher.onStart(this);
    }

    @Override
    public void onPause() {
        LifecycleDispatcher.onPause(this);
    }

    @Override
    public void onDestroy() {
        LifecycleDispatcher.onDestroy(this);
    }

    @Override
    public void onRestart() {
        LifecycleDispatcher.onRestart(this);
    }
}
