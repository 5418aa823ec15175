/*
 * Shows how many of the user's friends are linked to an event, with up to three avatar pictures
 * and an ellipsis beyond that, and opens the friends screen on tap. buildView always inflates the
 * layout. When social is enabled and the item is an event, it also registers a social state
 * listener and starts the loader. onLoadFinished fills in the avatars and title and records
 * whether any friends came back. That hasFriends flag drives getVisibility and is kept across
 * saves under the state_should_show key.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.contract.LifecycleCallbacks;
import com.selbero.azimov.contract.LifecycleDispatcher;
import com.selbero.azimov.contract.SectionItem;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.social.Social;
import com.selbero.azimov.social.SocialDataProvider;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.util.PictureLoader;
import com.selbero.azimov.view.AzimovTextView;

import androidx.loader.content.Loader;

import com.selbero.azimov.model.ButtonBinder;
import app.core.model.AllCategoryLinksUseCase;
import core.product.Product;

/**
 * Shows the user's friends linked to this item. This will not show up
 * if it isn't enabled at the product level or if the item isn't an event.
 */
public class FriendsSection extends BaseDetailsSection implements LifecycleCallbacks {

    /**
     * Stays false until a load returns at least one row or restored state sets it; while it is
     * false the section is HIDDEN.
     */
    private boolean hasFriends = false;

    /** Reloads the section when the social state changes; removed from the Social when the section is destroyed. */
    private Social.StateListener stateListener;

    public FriendsSection(Cursor cursor, BottomBarHost host, DataObject data) {
        super(cursor, host, data);
    }

    /**
     * Needs both the product-level social switch and an item of type "event"; if either fails, the
     * section is hidden and no loader starts.
     */
    public boolean canShowFriends() {
        if (!Product.getInstance().getSocial().isEnabled()) {
            return false;
        }
        return sectionData.isType("event");
    }

    @Override
    protected View buildView(ViewGroup container) {

        // check if we should bother with this section
        sectionView = LayoutInflater.from(getAppContext()).
                inflate(R.layout.details_friends, container, false);
        // The layout is inflated even when friends can't be shown, so an empty view is still
        // returned.
        if (!canShowFriends()) {
            return sectionView;
        }

        // reload whenever the social state changes
        Product.getInstance().getSocial().addStateListener(stateListener = (status, message) -> AdvertisingUtils.runOnUiThread(() -> {
            if (getAppContext() != null && sectionView != null) {
                startLoader();
            }
        }));
        // This is the first load; later reloads come from the state listener.
        startLoader();
        return sectionView;
    }

    @Override
    public SectionItem.Visibility getVisibility() {
        if (!canShowFriends()) {
            return SectionItem.Visibility.HIDDEN;
        }
        if (hasFriends) {
            return SectionItem.Visibility.VISIBLE;
        }
        return SectionItem.Visibility.HIDDEN;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Friends are looked up by the item's numeric id.
        return SocialDataProvider.getInstance().getFriendsLoader(getAppContext(), sectionData.getId());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        populateAvatars(cursor);
        // The flag is set before updateVisibility and notifyListener run; for example, a cursor
        // with 2 rows sets it true, so getVisibility returns VISIBLE.
        hasFriends = cursor.getCount() > 0;
        updateVisibility();
        notifyListener();
    }

    @Override
    public void onSave(Bundle outState) {
        // Only the flag is saved, not the loaded rows; onSave and onRestore are not forwarded to
        // LifecycleDispatcher.
        outState.putBoolean("state_should_show", hasFriends);
    }

    /**
     * Populate attendees avatars in the view.
     */
    private void populateAvatars(Cursor cursor) {

        int count = cursor.getCount();

        // use a maximum of 3 avatars
        LinearLayout avatarsContainer = (LinearLayout) sectionView.findViewById(R.id.friends_avatars);
        // Old avatars are cleared first so that a reload does not append a second set.
        avatarsContainer.removeAllViews();
        // Reads at most 3 rows from the start of the cursor. Fewer rows give fewer
        // avatars.
        cursor.moveToPosition(-1);
        // Because moveToNext runs before the i check, a fourth row is moved onto but never used.
        for (int i = 0; cursor.moveToNext() && i < 3; i++) {
            View avatar = LayoutInflater.from(appContext).inflate(R.layout.friend_avatar, avatarsContainer, false);
            ImageView avatarView = (ImageView) avatar.findViewById(R.id.friend_avatar);

            // add the view to the container
            avatarsContainer.addView(avatar);

            // load the avatar picture
            PictureLoader.PictureRequest.of(
                    avatarView,
                    new AllCategoryLinksUseCase(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)).pictureUrl).
                    setPlaceholder(
                            DrawableUtils.getIcon(appContext, DrawableUtils.IconType.ATTENDEE)
                    ).
                    load();
        }

        // The ellipsis uses the full row count: 5 friends show 3 avatars plus "...", while exactly
        // 3 show no ellipsis.
        if (count > 3) {
            // use an ellipsis
            TextView elipsisView = new AzimovTextView(getAppContext());
            elipsisView.setText("...");
            avatarsContainer.addView(elipsisView);

        }

        TextView titleView = (TextView) sectionView.findViewById(R.id.title);
        // The count is passed twice, once to pick the plural form and once as the format argument;
        // for example, 1 selects the singular string.
        titleView.setText(Controller.getInstance().getResources().getQuantityString(
                ButtonBinder.getIdentifier("plurals", "friends_title"),
                count, count));

        // The click listener is set again on every load; it opens the friends route with the item
        // id converted to a string.
        sectionView.setOnClickListener(view -> {
            MessageArguments args = new MessageArguments("/friends");
            args.setObjectId("" + sectionData.getId());
            Navigator.open(args);
        });


    }

    @Override
    public void onRestore(Bundle savedState) {
        if (savedState != null) {
            // When the key is absent the flag falls back to false.
            hasFriends = savedState.getBoolean("state_should_show", false);
        }
    }

    @Override
    public boolean onBackPressed() {
        return LifecycleDispatcher.onBackPressed(this);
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
    public void onResume() {
        LifecycleDispatcher.onResume(this);
    }

    @Override
    public void onPause() {
        LifecycleDispatcher.onPause(this);
    }

    @Override
    public void onStop() {
        LifecycleDispatcher.onStop(this);
    }

    @Override
    public void onDestroy() {
        LifecycleDispatcher.onDestroy(this);
        // Removes the listener registered in buildView so that it no longer reloads this section.
        Product.getInstance().getSocial().removeStateListener(stateListener);
    }

    @Override
    public void onRestart() {
        LifecycleDispatcher.onRestart(this);
    }

}
