/*
 * Favorite handling for one data object. It builds click listeners and favorite items, reports the
 * object's name, description, place, icon and identifier, and binds status-change events to a
 * favorite view. It also runs deferred actions through perform.
 */
package com.selbero.azimov.contract;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.selbero.azimov.analytics.StatusChangeEvent;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.objecttype.FavoriteItem;
import com.selbero.azimov.view.FavoriteView;

public interface FavoriteHandler {
    View.OnClickListener createClickListener(androidx.fragment.app.FragmentActivity activity, FavoriteView favoriteView);

    FavoriteItem createItem(Callback callback, Activity activity, int type);

    String getName();

    String getDescription();

    String getPlace();

    DataObject getDataObject();

    boolean isFavorite();

    FavoriteItem getFavoriteItem();

    void perform(Action callback);

    boolean isSaved();

    void bind(StatusChangeEvent statusChangeEvent, FavoriteView menuBtnHeart);

    Drawable getIcon();

    String getIdentifier();

    void setKey(String string);

    /**
     * A parameterless action handed to perform.
     */
    public interface Action {
        void run();
    }

    /**
     * Result callback passed to createItem, given a saved flag.
     */
    public interface Callback {
        void onResult(boolean saved);
    }
}
