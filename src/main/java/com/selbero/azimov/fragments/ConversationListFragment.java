/*
 * Lists the direct-message conversations through a cursor loader, with an empty-state row under
 * them. setupContent builds a MergeAdapter with the conversation adapter first and the empty-state
 * helper second, then hides the list until data arrives. Every resume, thread-read event and
 * new-message event restarts loader 0, which AllCategoryLinksUseCase.conversationListLoader
 * supplies. onLoadFinished swaps the cursor into the adapter, shows or hides the empty state from
 * its row count and then reveals the list. onLoaderReset swaps in null so the adapter lets go of
 * the old cursor.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;

import com.selbero.azimov.analytics.screenview.CategoryLoader;
import com.selbero.azimov.analytics.screenview.DirectMessageInboxScreenView;
import com.selbero.azimov.adapters.ConversationAdapter;
import com.selbero.azimov.adapters.EmptyStateHelper;
import com.selbero.azimov.model.messages.AllCategoryLinksUseCase;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.DirectMessageService;
import com.selbero.azimov.util.NetUtils;

import app.config.ErrorMessages;

import androidx.loader.content.Loader;

import com.commonsware.cwac.merge.MergeAdapter;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

/**
 * Shows a list of conversations
 */
public class ConversationListFragment extends BaseNavigationFragment {

    // adapter to show list of conversations
    private ConversationAdapter conversationAdapter;

    // empty state helper
    private EmptyStateHelper emptyStateHelper;

    /**
     * Load the conversations
     */
    private void loadConversations() {
        // get loader manager
        androidx.loader.app.LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    /**
     * The loader restarts on every resume. The message service is registered only when NetUtils
     * reports a connection.
     */
    @Override
    public void onResume() {
        super.onResume();

        // load conversations
        loadConversations();

        // setup the message receiver
        if (NetUtils.isConnected()) {
            DirectMessageService.getInstance().register(getAppContext());
        }

        setupMessageReceiver();
    }

    @Override
    protected void setupContent() {
        // clear the current count
        AppSettings.getInstance().resetUnreadCount();

        // create the adapter helper
        MergeAdapter helper = new MergeAdapter();

        // Added before the empty-state helper so that conversation rows come above the empty-state
        // row in the merged list.
        conversationAdapter = new ConversationAdapter(this);
        helper.addAdapter(conversationAdapter);

        // create the empty state view helper
        emptyStateHelper = new EmptyStateHelper(ErrorMessages.getEmptyMessages());
        // The empty state starts out shown and is hidden only when onLoadFinished gets a cursor
        // with rows.
        emptyStateHelper.show();

        // add the list view
        helper.addAdapter(emptyStateHelper);

        // set the list adapter
        setListAdapter(helper);

        // The list stays hidden until the first onLoadFinished calls setListShown(true).
        setListShown(false);
    }

    protected void setupMessageReceiver() {
        // Nothing is enqueued while the fragment has no navigation arguments or no context. The
        // activity is passed through a WeakReference.
        if (getNavigation() != null && getContext() != null)
            CategoryLoader.enqueue(new DirectMessageInboxScreenView(getNavigation(), new WeakReference<>(getActivity())));
    }

    /**
     * Listener for marking the thread read
     */
    @Subscribe
    public void onDirectMessageThreadRead(DirectMessageService.ThreadReadEvent event) {
        // reload the conversations
        loadConversations();
    }

    /**
     * Listener for new message received
     */
    @Subscribe
    public void onNewDirectMessageReceived(DirectMessageService.NewMessageEvent event) {
        // reload the conversations
        loadConversations();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored, so every restart builds the same conversation-list loader.
        return AllCategoryLinksUseCase.conversationListLoader(getAppContext());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        conversationAdapter.swapCursor(data);

        // A null cursor or one with 0 rows shows the empty state; a cursor with 3 rows hides it.
        updateEmptyState(data);

        setListShown(true);
    }

    private void updateEmptyState(Cursor data) {
        if (data != null && data.getCount() > 0) {
            if (emptyStateHelper != null)
                emptyStateHelper.hide();
        } else {
            if (emptyStateHelper != null)
                emptyStateHelper.show();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The null check skips the swap when setupContent has not yet created the adapter.
        if (conversationAdapter != null)
            conversationAdapter.swapCursor(null);
    }
}
