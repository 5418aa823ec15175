/*
 * Displays a favorites list with a configured empty state and ads, tying ad playback and event bus
 * registration to resume and pause. onViewCreated finds the list, builds its empty view from
 * getEmptyTitle, getEmptySubtitle and getEmptyIcon, and turns ads on. getListKey takes the key
 * from navigation arguments or falls back to "favorites". The empty-state getters are public and
 * non-final, so subclasses can override them to reuse this screen with other text and icons.
 */
package com.selbero.azimov.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.Drawables;
import com.selbero.azimov.Ids;
import com.selbero.azimov.Layouts;
import com.selbero.azimov.Strings;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.view.AzimovAdListView;
import com.selbero.azimov.view.emptyview.EmptyView;

/**
 * Contains list of favorites
 *
 */
public class FavoritesFragment extends BaseLifecycleFragment {

    /**
     * Null until onViewCreated runs, which is why onResume and onPause check it before touching
     * ads.
     */
    protected AzimovAdListView favoritesList;

    @Override
    public void onResume() {
        super.onResume();
        if (favoritesList != null) {
            favoritesList.resumeAds();
        }
        // The event bus registration lasts only while resumed; onPause undoes the steps in reverse
        // order, unregistering before pausing ads and calling super.
        EventBus.register(this);
    }

    @Override
    public void onPause() {
        EventBus.unregister(this);
        if (favoritesList != null) {
            favoritesList.pauseAds();
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(Layouts.fragment_favorites, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Find all needed views
        favoritesList = (AzimovAdListView) view
                .findViewById(Ids.list_favorites);
        // The empty view is looked up inside the list view, not the fragment root, so the layout
        // must nest it there.
        EmptyView emptyView = (EmptyView) favoritesList.findViewById(Ids.empty);

        // Configure the emptyview
        EmptyView.Builder builder = EmptyView.Builder.of(emptyView);
        builder.setTitle(getEmptyTitle());
        builder.setSubtitle(getEmptySubtitle());
        builder.setIcon(getEmptyIcon());
        builder.build();
        favoritesList.setEmptyView(emptyView);
        favoritesList.setEmptyState(0);

        // Setup ads
        favoritesList.setAdsEnabled(true);
    }

    protected String getListKey() {
        final MessageArguments data = getNavigation();
        if (data != null) {
            final String listKey = data.getKey();
            // The navigation key is used only when AdvertisingUtils.hasValue accepts it;
            // otherwise, and when there is no navigation, the key is "favorites".
            if (AdvertisingUtils
                    .hasValue(listKey)) {
                return listKey;
            }
        }

        return "favorites";
    }

    /**
     * Return the empty icon
     *
     * @return the icon
     */
    public Drawable getEmptyIcon() {
        // requireActivity throws IllegalStateException when the fragment is not attached, so this
        // must be called only while attached, as onViewCreated does.
        ActionBarIcons.ButtonStyle style = ActionBarIcons.ButtonStyle.from(requireActivity());
        style.setResource(Drawables.btn_favorite_0);
        return style.build();
    }

    /**
     * Return the empty subtitle
     *
     * @return the subtitle
     */
    public String getEmptySubtitle() {
        return getString
                (Strings.no_favorites_subtitle);
    }

    /**
     * Return the empty title
     *
     * @return the title
     */
    public String getEmptyTitle() {
        return getString
                (Strings.no_favorites_title);
    }
}
