package com.selbero.azimov.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.selbero.azimov.analytics.StatusChangeEvent;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.model.user.UserData;
import com.selbero.azimov.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The favourite star of an object: shows whether the signed-in user has favourited it, and a tap
 * adds or removes it from the favourites (the user database's favourites table of its kind) and
 * posts a {@link StatusChangeEvent}.
 */
public class FavoriteView extends AppCompatImageView {

    private DataObject object;

    private Activity activity;

    /** The colour bar at the view's left edge (the row's colour), drawn when the indicator is visible. */
    private final Paint separatorPaint = new Paint();

    private boolean indicatorVisible;

    public FavoriteView(Context context) {
        super(context);
    }

    public FavoriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the object's favourite status and makes a tap toggle it.
     *
     * @param source where the star is shown, for the analytics ("" when nowhere in particular)
     */
    public void bind(DataObject object, String source, Activity activity) {
        this.object = object;
        this.activity = activity;
        setClickable(true);
        showStatus(object.isFavorite());
        setOnClickListener(v -> toggle());
    }

    /** As {@link #bind(DataObject, String, Activity)}, showing the colour bar at the left edge or not. */
    public void bind(DataObject object, String source, Activity activity, boolean indicatorVisible) {
        bind(object, source, activity);
        setIndicatorVisible(indicatorVisible);
    }

    /** The colour of the bar at the left edge. */
    public void setSeparatorColor(int color) {
        separatorPaint.setColor(color);
        invalidate();
    }

    /** Shows or hides the colour bar at the left edge. */
    public void setIndicatorVisible(boolean visible) {
        indicatorVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorVisible) {
            canvas.drawRect(0, 0, getWidth() / 8f, getHeight(), separatorPaint);
        }
    }

    private void toggle() {
        if (object == null) {
            return;
        }
        boolean favorite = !object.isFavorite();
        // through the object's favourite handler, as a list row's star (one that can't be a favourite says why)
        core.product.Product.getInstance().getFavoriteFactory().createRow(object).createItem(saved -> {
            if (!saved) {
                return;
            }
            showStatus(favorite);
            // tracked as the interests' toggle tracks it: both versions of the event
            app.sequence.usecase.AnalyticsTrackUseCase analytics =
                    core.product.Product.getInstance().get(app.analytics.AnalyticsComponent.class).create();
            analytics.track(new com.selbero.azimov.analytics.FavoriteTrackEvent(object, favorite), null);
            analytics.track(new com.selbero.azimov.analytics.FavoriteTrackEventV2(object, favorite), null);
        }, activity, favorite ? 1 : 0);
    }

    /**
     * Saves the object's favourite status and, when saved, posts a {@link StatusChangeEvent}.
     *
     * @return false when the object's kind has no favourites or the status could not be saved
     */
    public static boolean setFavorite(DataObject object, boolean favorite) {
        if (!save(object, favorite)) {
            return false;
        }
        EventBus.post(new StatusChangeEvent(object, favorite));
        return true;
    }

    private void showStatus(boolean favorite) {
        setImageResource(favorite ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        setSelected(favorite);
    }

    /** Writes the status to the user database; false when the object's kind has no favourites. */
    public static boolean save(DataObject object, boolean favorite) {
        String table = object.getFavoritesTable();
        if (table == null) {
            return false;
        }
        try {
            SQLiteDatabase db = UserData.getInstance().getDatabase();
            com.selbero.azimov.model.userData.EventFavorites.createTable(db, table);
            ContentValues values = new ContentValues();
            values.put("serial", object.getSerial());
            values.put("active", favorite ? 1 : 0);
            values.put("synchronised_ext", 0);
            db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return true;
        } catch (RuntimeException e) {
            Logger.warn("FavoriteView", "Unable to save the favourite " + object.getGlobalId(), e);
            return false;
        }
    }
}
