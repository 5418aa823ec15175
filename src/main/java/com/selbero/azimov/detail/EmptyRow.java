/*
 * Answers every FavoriteHandler call with nothing: its text, object, icon and identifier are null,
 * it is never a favourite, and a save reports failure without changing anything.
 */
package com.selbero.azimov.detail;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.analytics.StatusChangeEvent;
import com.selbero.azimov.contract.FavoriteHandler;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.objecttype.FavoriteItem;
import com.selbero.azimov.objecttype.FavoriteStatus;
import com.selbero.azimov.view.FavoriteView;

/**
 * The row of an object the user may not reach: it shows nothing of the object, has no star and
 * saves nothing.
 */
public class EmptyRow implements FavoriteHandler {

    @Override
    public View.OnClickListener createClickListener(FragmentActivity activity, FavoriteView favoriteView) {
        // Gives no listener at all, unlike UnavailableRow, which still shows a message on a tap.
        return null;
    }

    @Override
    public FavoriteItem createItem(Callback callback, Activity activity, int type) {
        // The callback is still answered, with false, so a caller waiting on the result sees the
        // save as failed rather than never hearing back.
        if (callback != null) {
            callback.onResult(false);
        }
        return getFavoriteItem();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getPlace() {
        return null;
    }

    @Override
    public DataObject getDataObject() {
        return null;
    }

    @Override
    public boolean isFavorite() {
        return false;
    }

    @Override
    public FavoriteItem getFavoriteItem() {
        // Always UNAVAILABLE, whatever type createItem was asked for.
        return new FavoriteItem(FavoriteStatus.UNAVAILABLE);
    }

    /**
     * Does nothing, so the action never runs, in line with createItem's unsaved result.
     */
    @Override
    public void perform(Action callback) {
    }

    @Override
    public boolean isSaved() {
        return false;
    }

    @Override
    public void bind(StatusChangeEvent statusChangeEvent, FavoriteView menuBtnHeart) {
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public String getIdentifier() {
        return null;
    }

    /**
     * The key is dropped, so getIdentifier stays null even after a key is set.
     */
    @Override
    public void setKey(String string) {
    }
}
