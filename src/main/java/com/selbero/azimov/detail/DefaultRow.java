package com.selbero.azimov.detail;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.Controller;
import com.selbero.azimov.analytics.StatusChangeEvent;
import com.selbero.azimov.contract.FavoriteHandler;
import com.selbero.azimov.contract.IconProvider;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.objecttype.FavoriteItem;
import com.selbero.azimov.objecttype.FavoriteStatus;
import com.selbero.azimov.rows.FavoriteIconProvider;
import com.selbero.azimov.view.FavoriteView;

/**
 * The plain row of an object that can be a favourite: its star shows the user's favourite status
 * (the user database's favourites of its kind) and a tap on the star toggles it.
 */
public class DefaultRow implements FavoriteHandler {

    private static final IconProvider ICONS = new FavoriteIconProvider();

    protected final DataObject object;

    private boolean saved;

    private String key;

    public DefaultRow(DataObject object) {
        this.object = object;
    }

    /** A tap on the star toggles the favourite and, once saved, shows the new status on the star. */
    @Override
    public View.OnClickListener createClickListener(FragmentActivity activity, FavoriteView favoriteView) {
        return v -> createItem(saved -> {
            if (saved) {
                show(favoriteView, isFavorite());
            }
        }, activity, isFavorite() ? 0 : 1);
    }

    /** Makes the object a favourite (type 1) or not (type 0), and tells the callback whether it was saved. */
    @Override
    public FavoriteItem createItem(Callback callback, Activity activity, int type) {
        saved = FavoriteView.setFavorite(object, type != 0);
        if (callback != null) {
            callback.onResult(saved);
        }
        return getFavoriteItem();
    }

    @Override
    public String getName() {
        return object.name();
    }

    @Override
    public String getDescription() {
        return object.getSubtitle();
    }

    /** Where the object is: its venue's name, or null. */
    @Override
    public String getPlace() {
        return object.getVenueName();
    }

    @Override
    public DataObject getDataObject() {
        return object;
    }

    @Override
    public boolean isFavorite() {
        return object.isFavorite();
    }

    @Override
    public FavoriteItem getFavoriteItem() {
        return new FavoriteItem(getStatus());
    }

    /** Toggles the favourite, then runs the action once it is saved. */
    @Override
    public void perform(Action callback) {
        createItem(saved -> {
            if (saved && callback != null) {
                callback.run();
            }
        }, null, isFavorite() ? 0 : 1);
    }

    /** True when the last change of the favourite was saved. */
    @Override
    public boolean isSaved() {
        return saved;
    }

    /** Shows the change on the star when the change is about this row's object. */
    @Override
    public void bind(StatusChangeEvent statusChangeEvent, FavoriteView menuBtnHeart) {
        Boolean favorite = statusChangeEvent.getStatusFor(object);
        if (favorite != null) {
            show(menuBtnHeart, favorite);
        }
    }

    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(Controller.getContext(), ICONS.getIcon(getStatus(), object));
    }

    /** The key the row was given, else the object's global id. */
    @Override
    public String getIdentifier() {
        return key != null ? key : object.getGlobalId();
    }

    @Override
    public void setKey(String string) {
        key = string;
    }

    protected FavoriteStatus getStatus() {
        return isFavorite() ? FavoriteStatus.FAVORITED : FavoriteStatus.NOT_FAVORITED;
    }

    private void show(FavoriteView view, boolean favorite) {
        view.setImageResource(ICONS.getIcon(favorite ? FavoriteStatus.FAVORITED : FavoriteStatus.NOT_FAVORITED, object));
        view.setSelected(favorite);
    }
}
