/*
 * A category list for venue categories ("venue_category") that queries the children of the parent
 * category with CategoryQuery. It opens MapLinkFragment as the destination and this same class
 * again for nested detail levels. Each resume enqueues a CategoryLoadRequest for the current
 * navigation, and the options menu gains a map item that posts a "/map" message on the event bus.
 */
package com.selbero.azimov.fragments;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.selbero.azimov.R;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.analytics.screenview.CategoryLoadRequest;
import com.selbero.azimov.analytics.screenview.CategoryLoader;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.CategoryQuery;
import com.selbero.azimov.util.CursorLoaderBuilder;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.model.bus.EventBus;

import app.config.AppConfig;
import app.config.ErrorMessages;

import java.lang.ref.WeakReference;

/**
 * A fragment showing a list of venue categories.
 */
public class VenueFragment extends CategoryListFragment {

    @Override
    public void onResume() {
        super.onResume();
        createEmptyView();
    }

    @Override
    protected Class getDestinationClass() {
        return MapLinkFragment.class;
    }

    @Override
    protected Drawable getHeaderIcon() {
        return DrawableUtils.getIcon(requireContext(), DrawableUtils.IconType.VENUE);
    }

    @Override
    protected Class getDetailClass() {
        return VenueFragment.class;
    }

    @Override
    protected CursorLoaderBuilder createItemsQuery(long contentId, long parentCategoryId, String filter, boolean addEmptyField) {
        // Only the parent category id, filter and empty-field flag shape the query; contentId is
        // not passed on.
        return CategoryQuery.forCategory(getActivity(), parentCategoryId, filter, addEmptyField);
    }

    @Override
    protected String getCategoryKind() {
        return "venue_category";
    }

    protected void addMapMenuItem(Menu menu) {
        Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_dialog_map);
        ActionBarIcons.tint(requireContext(), icon, R.color.actionbar_icon);
        MenuItem item = menu.add(ErrorMessages.getMapLabel())
                .setIcon(icon)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        EventBus.post(new MessageArguments("/map"));
                        // Returning false leaves the click unconsumed after the message is posted.
                        return false;
                    }
                });
        if (AppConfig.getActionbarShowVenueMapText()) {
            // 6 is SHOW_AS_ACTION_ALWAYS combined with SHOW_AS_ACTION_WITH_TEXT, so the label is
            // shown beside the icon; 2 shows the icon alone.
            MenuItemCompat.setShowAsAction(item, 6);
        } else {
            MenuItemCompat.setShowAsAction(item, 2);
        }
    }

    protected void createEmptyView() {
        // Without navigation or while detached from a context, no request is enqueued.
        if (getNavigation() != null && getContext() != null) {
            CategoryLoadRequest request = new CategoryLoadRequest(getNavigation(),
                    new WeakReference<>(getActivity()));
            CategoryLoader.enqueue(request);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        addMapMenuItem(menu);
    }
}
