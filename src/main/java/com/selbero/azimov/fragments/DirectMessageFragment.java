/*
 * Shows one direct-message conversation, taking its integer id from the id string in the
 * navigation arguments. The conversation loader reads the messages for that id, and every finished
 * load marks the conversation read through DirectMessageService. When extra state is restored, the
 * other attendee's name goes into the action bar title in dual-pane mode and into the name view
 * otherwise, and a non-empty navigation title is sent as a message. New-message events for this
 * id, and every pending-message-sent event, reload the messages. openConversation starts the flow
 * by posting /messages navigation arguments on the event bus.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbero.azimov.LayoutResources;
import com.selbero.azimov.R;
import com.selbero.azimov.StringResources;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.adapters.CursorSwapper;
import com.selbero.azimov.adapters.MessageCursorAdapter;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.messages.AllCategoryLinksUseCase;
import com.selbero.azimov.services.DirectMessageService;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.model.bus.EventBus;

import androidx.loader.content.Loader;

import com.squareup.otto.Subscribe;

/**
 * Shows a direct message conversation.
 */
public class DirectMessageFragment extends ChatFragment {

    // name
    private TextView otherAttendeeName;

    /**
     * Gets the conversation id from the navigation arguments, or -1 if there is none.
     */
    private int getConversationId() {
        MessageArguments data = getNavigationFromArgs();
        if (data != null) {

            String id = data.getId();

            if (AdvertisingUtils.hasValue(id)) {
                // An id of "42" gives 42. If hasValue rejects the id, the method falls through to
                // -1.
                return Integer.parseInt(id);
            }
        }
        // -1 stands for no conversation id. Callers such as postMessage, the loader and
        // markConversationRead pass it on unchanged.
        return -1;
    }

    @Override
    protected void postMessage(String message) {
        // The id is read again from the arguments on every post; it is never cached.
        AllCategoryLinksUseCase.postToConversation(getAppContext(), getConversationId(), message);
    }

    @Override
    protected void onRestoreExtraState(Bundle savedInstanceState) {
        super.onRestoreExtraState(savedInstanceState);

        int id = getConversationId();

        // get the name of the direct message
        Attendee attendee = new Attendee(id);
        // The conversation id is used directly as the attendee id when looking up the display
        // name.
        String name = attendee.name();

        if (isDualPane()) {
            // if dual pane mode then set the title of the frag
            getActionBar().setTitle(name);
            // In dual-pane mode the name is already in the action bar title, so the name view in
            // the layout is hidden rather than filled.
            otherAttendeeName.setVisibility(View.GONE);

        } else {
            // update the name of the attendee
            otherAttendeeName.setText(name);
        }

        // get the arguments
        MessageArguments args = getNavigationFromArgs();
        if (args != null) {
            // mandatory message?
            String mandatory = args.getTitle();

            // The title is sent each time extra state is restored. A null or empty title sends
            // nothing.
            if (!TextUtils.isEmpty(mandatory)) {

                // send this message
                sendMessage(mandatory);
            }
        }
    }

    /**
     * Reloads the messages when a new message arrives for this conversation.
     */
    @Subscribe
    public void onNewDirectMessageReceived(DirectMessageService.NewMessageEvent event) {
        int id = getConversationId();
        // The event lists the conversations that have new messages, and any other conversation
        // ignores it. For example, conversation 7 ignores an event for {3, 5}.
        if (event.conversationIds.contains(id)) {
            reloadMessages();
        }
    }

    @Subscribe
    public void onPendingDirectMessageSent(DirectMessageService.PendingMessageSentEvent event) {
        // Reloads for any sent pending message, whichever conversation it belongs to.
        reloadMessages();
    }

    @Override
    protected CursorSwapper createAdapter() {
        return new MessageCursorAdapter(this);
    }

    @Override
    protected int getHintResId() {
        return StringResources.attendee_direct_message_mandatory;
    }

    @Override
    protected void syncPendingMessages() {
        // get pending and process
        DirectMessageService.getInstance().register(getAppContext());
    }

    protected int getLayoutResId() {
        return LayoutResources.direct_message_conversation;
    }

    /**
     * Open a conversation from any context.
     *
     * @param id the conversation id
     */
    public static void openConversation(long id) {
        // open the conversation
        MessageArguments args = new MessageArguments("/messages");
        // The long id is stored as a string, and getConversationId later parses it back with
        // Integer.parseInt.
        args.setId(Long.toString(id));
        EventBus.post(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public boolean shouldRegisterBus() {
        // The @Subscribe handlers in this class depend on the fragment being registered with the
        // bus.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onRestoreExtraState reads this field to show or hide the attendee name.
        this.otherAttendeeName = view.findViewById(R.id.other_attendee_name);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return AllCategoryLinksUseCase.conversationLoader(getAppContext(), getConversationId());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);

        // mark this conversation as read
        int id = getConversationId();
        // Runs after every load, including reloads caused by new or sent messages, so whatever
        // this conversation shows is marked read.
        DirectMessageService.getInstance().markConversationRead(getAppContext(), id);
    }
}
