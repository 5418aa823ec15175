/*
 * Feedback list shown as one tab, pending or completed, of a feedback pager. The tab comes from
 * the fragment arguments and decides which feedback ids the session loader queries. Loader 0 is
 * restarted on every resume and on each RequiredFeedbacks change event, so the list follows the
 * current feedback state. Tapping a row toggles that session's favorite flag.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.selbero.azimov.R;
import com.selbero.azimov.adapters.BaseCursorAdapter;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.model.helpers.RequiredFeedbacks;

import core.product.Product;
import app.config.AppConfig;
import app.config.ErrorMessages;

import com.squareup.otto.Subscribe;

import java.util.List;

public class FeedbackListFragment extends MasterListFragment {

    protected View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            long itemId = BaseCursorAdapter.getItemId(view);
            // Ids of 0 or below are ignored, so a tap on a row without a positive id does nothing.
            if (itemId > 0) {
                Session s = new Session(itemId);
                s.toggleFavorite();
            }
        }
    };

    private FeedbackPagerFragment.FeedbackTab currentTab;

    @Override
    public CharSequence getTitle() {
        return ErrorMessages.getFeedbackTitle();
    }

    @Override
    protected void setupContent() {
        super.setupContent();

        // Create a new adapter
        cursorAdapter = createCursorAdapter();
        ((BaseCursorAdapter) cursorAdapter).setShowPendingIcon(AppConfig.getShowPendingFeedbackFavoriteIcon());

        // Add the adapter
        adapter.addAdapter(cursorAdapter);

        // Show headers
        ((BaseCursorAdapter) cursorAdapter).setShowHeaders(true);

        // Hide content until loaded
        setListVisible(false);
    }

    /**
     * Built through the Product singleton with a null cursor, with itemClickListener handling row
     * clicks.
     */
    protected BaseCursorAdapter createCursorAdapter() {
        return Product
                .getInstance()
                .createCursorAdapter(
                        getActivity(),
                        (Cursor) null,
                        itemClickListener
                );
    }

    @Subscribe
    public void onRequiredFeedbackChanged(RequiredFeedbacks.ChangedEvent changedEvent) {
        // Restart the loader
        restartLoader();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restart loader
        restartLoader();
    }


    @Override
    public String getEmptyTitle() {
        // Only the completed tab has its own empty text; pending and any other tab use the pending
        // message.
        if (getTab() == FeedbackPagerFragment.FeedbackTab.COMPLETED) {
            return getString(R.string.feedbacks_completed_empty);
        }

        return getString(R.string.feedbacks_pending_empty);
    }

    @Override
    public String getEmptySubtitle() {
        return null;
    }

    @Override
    public Drawable getEmptyIcon() {
        return null;
    }

    protected FeedbackPagerFragment.FeedbackTab getTab() {
        // The tab is resolved once and then cached. Without the key in the arguments it defaults
        // to PENDING, and later changes to the arguments are not picked up.
        if (currentTab == null) {
            if (getArguments() != null && getArguments().containsKey("FeedbackViewPager_Fragment.KEY_TAB_TYPE")) {

                currentTab = (FeedbackPagerFragment.FeedbackTab) getArguments().getSerializable("FeedbackViewPager_Fragment.KEY_TAB_TYPE");
            } else {
                currentTab = FeedbackPagerFragment.FeedbackTab.PENDING;
            }
        }

        return currentTab;
    }

    /**
     * The flag passed to getFeedbackIds is true only on the completed tab.
     */
    protected androidx.loader.content.Loader<Cursor> createLoader() {
        // Get feedback ids
        List<Long> ids = RequiredFeedbacks.getFeedbackIds(getTab() == FeedbackPagerFragment.FeedbackTab.COMPLETED);

        // Return session loader
        return Session.createLoader(
                getAppContext(),
                ids
        );
    }

    protected void restartLoader() {
        // Id 0 must match the only id onCreateLoader accepts; any other id yields no loader.
        androidx.loader.app.LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle arguments) {
        // Check identifier
        if (id == 0) {
            return createLoader();
        }

        return null;
    }
}
