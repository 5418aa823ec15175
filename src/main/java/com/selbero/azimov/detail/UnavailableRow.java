package com.selbero.azimov.detail;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.objecttype.FavoriteStatus;
import com.selbero.azimov.view.FavoriteView;
import com.selbero.azimov.model.DataObject;

import app.config.AppConfig;

/**
 * The row of an object that can't be a favourite (hidden, or of no favourite type): its star
 * shows as unavailable and a tap says why instead of saving.
 */
public class UnavailableRow extends DefaultRow {

    public UnavailableRow(DataObject object) {
        super(object);
    }

    @Override
    public View.OnClickListener createClickListener(FragmentActivity activity, FavoriteView favoriteView) {
        return v -> createItem(null, activity, 1);
    }

    @Override
    public com.selbero.azimov.objecttype.FavoriteItem createItem(Callback callback, Activity activity, int type) {
        if (activity != null) {
            Toast.makeText(activity, AppConfig.getUnfavoritableOnFavoriteMessage(object.getFavoriteType()),
                    Toast.LENGTH_SHORT).show();
        }
        if (callback != null) {
            callback.onResult(false);
        }
        return getFavoriteItem();
    }

    @Override
    protected FavoriteStatus getStatus() {
        return FavoriteStatus.UNAVAILABLE;
    }
}
