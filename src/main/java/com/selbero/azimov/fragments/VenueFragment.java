package com.selbero.azimov.fragments;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.content.a;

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

import e.h.o.h_2;

import java.lang.ref.WeakReference;

/**
 * A fragment showing a list of venue categories.
 */
public class VenueFragment extends CategoryListFragment {

    @Override
    public void Q0() {
        super.Q0();
        // This runs after the superclass step, so a category load starts every time this is
        // called.
        createEmptyView();
    }

    @Override
    protected Class getDestinationClass() {
        return MapLinkFragment.class;
    }

    @Override
    protected Drawable getHeaderIcon() {
        return DrawableUtils.getIcon(O(), DrawableUtils.IconType.VENUE);
    }

    @Override
    protected Class getDetailClass() {
        // Detail screens open another VenueFragment, so subcategories are shown by this same
        // class.
        return VenueFragment.class;
    }

    @Override
    protected CursorLoaderBuilder createItemsQuery(long contentId, long parentCategoryId, String filter, boolean addEmptyField) {
        // contentId is not used. The query depends only on the parent category, the filter and the
        // empty-field flag.
        return CategoryQuery.forCategory(c(), parentCategoryId, filter, addEmptyField);
    }

    @Override
    protected String getCategoryKind() {
        return "venue_category";
    }

    protected void addMapMenuItem(Menu menu) {
        Drawable icon = a.c(b0(), R.drawable.ic_dialog_map);
        ActionBarIcons.tint(O(), icon, R.color.actionbar_icon);
        MenuItem item = menu.add(ErrorMessages.getMapLabel())
                .setIcon(icon)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        EventBus.post(new MessageArguments("/map"));
                        // Returning false does not consume the click, so normal menu handling
                        // still runs after the post.
                        return false;
                    }
                });
        if (AppConfig.getActionbarShowVenueMapText()) {
            // 6 is SHOW_AS_ACTION_ALWAYS (2) plus SHOW_AS_ACTION_WITH_TEXT (4). Either way the
            // item always shows in the action bar, and the text flag only adds the label.
            h_2.a(item, 6);
        } else {
            h_2.a(item, 2);
        }
    }

    protected void createEmptyView() {
        if (g() != null && b0() != null) {
            // The activity is held weakly so the load does not keep it alive.
            CategoryLoadRequest request = new CategoryLoadRequest(g(),
                    new WeakReference<>(c()));
            CategoryLoader.start(request);
        }
    }

    @Override
    public void a(Menu menu, MenuInflater menuInflater) {
        super.a(menu, menuInflater);
        addMapMenuItem(menu);
    }
}
