package com.selbero.azimov.fragments;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.Colors;
import com.selbero.azimov.Drawables;
import com.selbero.azimov.Ids;
import com.selbero.azimov.Layouts;
import com.selbero.azimov.Strings;
import com.selbero.azimov.adapter.MessageAdapter;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.MessageEntity;
import com.selbero.azimov.model.MessageThread;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.events.TaggedFragment;
import com.selbero.azimov.data.MessageRepository;
import com.selbero.azimov.objecttype.ScreenType;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.MessageService;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.NavigationUtils;
import com.selbero.azimov.util.message.SnackbarBuilder;
import com.selbero.azimov.util.message.Snackbars;
import com.selbero.azimov.view.emptyview.EmptyView;

import java.util.Date;
import java.util.UUID;

/**
 * The private message thread fragment
 */
public class PrivateMessageFragment extends BaseLifecycleFragment {
    /**
     * Stays null until loadMessage() runs from onCreate(). The send handler saves through it.
     */
    @Nullable
    private MessageRepository messageRepository;
    /**
     * Null when the arguments carry no uuid or the repository finds no thread. Every use is
     * guarded, and the fetchThread callback may replace it.
     */
    @Nullable
    private MessageThread message;
    private RecyclerView messageList;
    private ImageView sendButton;
    private EditText messageInput;
    private MessageService messageService;
    private EmptyView emptyView;
    private MessageAdapter messageAdapter;

    /**
     * Releases the message service
     */
    @Override
    public void onDestroy() {
        // Dropped here and fetched again in onCreate() before observeMessage() uses it.
        messageService = null;
        super.onDestroy();
    }

    /**
     * The host type
     *
     * @return the host type
     */
    @Override
    public ScreenType getScreenType() {
        return ScreenType.SLAVE;
    }

    /**
     * The fragment's view
     *
     * @param inflater           the inflater
     * @param container          the container
     * @param savedInstanceState the saved instance sate
     * @return the root view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(
                Layouts.fragment_private_social_network_message,
                container,
                false);
    }

    /**
     * Sets up the message list, or the empty view when no message was found
     *
     * @param savedInstanceState the saved state
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Expects onCreate() to have loaded the message and onViewCreated() to have bound the views
        // before this runs. Without a thread, all input controls are hidden and only the empty
        // view shows.
        if (message != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getAppContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            messageList.setLayoutManager(layoutManager);
            messageList.setHasFixedSize(true);

            // The adapter keeps its own reference to the thread. observeMessage() swaps it in
            // through setThread when a newer copy arrives.
            messageAdapter = new MessageAdapter(message, getActivity());
            // and add that adapter to here
            messageList.setAdapter(messageAdapter);
            setupSendButton();
        } else {
            messageList.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            messageInput.setVisibility(View.GONE);

            EmptyView.Builder emptyViewBuilder = EmptyView.Builder.of(emptyView);
            emptyViewBuilder.setTitle(getString(Strings.psn_message_not_found));
            emptyViewBuilder.build();
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(0);
        }
    }

    /**
     * Loads the message and starts observing it
     *
     * @param savedInstanceState the instance
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Order matters: message must be loaded and messageService assigned before
        // observeMessage() reads both.
        loadMessage();
        messageService = MessageService.getInstance();
        observeMessage();
    }

    /**
     * Called when the fragment's view is created
     *
     * @param view               the root view
     * @param savedInstanceState the saved state
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageList = view.findViewById(Ids.rv_content);
        sendButton = view.findViewById(Ids.bn_send);
        messageInput = view.findViewById(Ids.et_comment);
        emptyView = view.findViewById(Ids.ev_empty);
    }

    /**
     * Observe for the message
     */
    private void observeMessage() {
        if (message != null) {

            // The callback's thread is not assumed, so the work is posted to the UI thread before
            // touching message or the adapter. An empty result keeps the current thread, and only
            // the first entry is used.
            messageService.fetchThread(message.getUuid(), messages -> AdvertisingUtils.runOnUiThread(
                    () -> {
                        if (messages.isEmpty()) {
                            return;
                        }

                        MessageThread updatedMessage = messages.get(0);
                        if (updatedMessage != null) {
                            message = updatedMessage;

                            // Null when the update arrives before onActivityCreated() has built the adapter. The
                            // newer thread is still kept in message for later.
                            if (messageAdapter != null) {
                                messageAdapter.setThread(message);
                                messageAdapter.notifyDataSetChanged();
                            }
                        }
                    }));
        }
    }

    /**
     * Set up the send button
     */
    private void setupSendButton() {
        if (message != null) {
            sendButton.setOnClickListener(v -> {
                String messageContent = messageInput.getText().toString();

                // Empty input only shows a snackbar. Nothing is added or saved.
                if (TextUtils.isEmpty(messageContent)) {
                    SnackbarBuilder snackbar = Snackbars.fromView(v);
                    snackbar.setMessageResource(Strings.error_psn_empty_message);
                    snackbar.show();
                } else {
                    // Each sent message gets a fresh random UUID and is tied to the open thread by
                    // the thread's uuid.
                    MessageEntity share = new MessageEntity(UUID.randomUUID().toString(),
                            messageContent,
                            "allowed",
                            AppSettings.getInstance().getUserName(),
                            false,
                            new Date(),
                            false,
                            message.getUuid(),
                            true);

                    // Added to the in-memory thread first, so the save below persists it and the
                    // adapter refresh shows it.
                    message.addMessage(share);

                    // Clear the input once the message was added
                    messageInput.setText("");

                    messageRepository.save(message, true, false);
                    messageAdapter.notifyDataSetChanged();
                    // Scrolls to the last item, the count minus one. With 5 items this is position
                    // 4.
                    messageList.scrollToPosition(messageAdapter.getItemCount() - 1);

                    AdvertisingUtils.hideKeyboard(this);
                    MessageService.getInstance().notifyMessageSent();
                }
            });
        }
    }

    /**
     * Load from the arguments the message
     */
    private void loadMessage() {
        // A new repository is created on each call and must exist before findByUuid and any send.
        messageRepository = new MessageRepository();

        MessageArguments arguments = getNavigation();
        if (arguments != null) {
            String m = arguments.getMessageUuid();
            // A missing or empty uuid leaves message null, which leads to the not-found view in
            // onActivityCreated().
            if (AdvertisingUtils.isNotEmpty(m)) {
                message = messageRepository.findByUuid(m);
            }
        }
    }

    /**
     * Called to create the menu items for this screen
     *
     * @param menu     options menu.  This should be cleared menu.clear() before populated.
     * @param inflater menu inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so repeated calls don't stack duplicate delete items.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);


        // Delete is offered only when the signed-in user's id equals the thread's author id.
        if (message != null && message.getAuthorId() == AppSettings.getInstance().getCurrentAttendeeId()) {
            // Item id 13 must match the check in onOptionsItemSelected.
            MenuItem delete = menu.add(0, 13, 0, Strings.menu_delete);

            Drawable icon = requireActivity().getDrawable(Drawables.icon_delete);
            ActionBarIcons.tint(getAppContext(), icon, Colors.actionbar_icon);
            delete.setIcon(icon);
            delete.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

    }

    /**
     * Called when a menu option item is selected
     *
     * @param item the menu option item
     * @return true if the item was handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Even when handled, the item is still passed to super and its result is returned.
        if (item.getItemId() == 13) {
            if (message != null) {
                DeleteMessageDialogFragment deleteMessage = new DeleteMessageDialogFragment();

                Bundle bundle = new Bundle();
                // Key "arg_uuid" must match the key the dialog reads back.
                bundle.putString("arg_uuid", message.getUuid());

                deleteMessage.setArguments(bundle);

                // The dialog is shown by posting it on the event bus under the tag
                // "delete_message".
                EventBus.post(new TaggedFragment(deleteMessage, "delete_message"));
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * DeleteMessageDialogFragment
     */
    public static class DeleteMessageDialogFragment extends DialogFragment {

        /**
         * Create the delete confirmation dialog
         *
         * @param savedInstanceState previous state
         * @return the dialog
         */
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(requireContext());

            dialog.setTitle(Strings.psn_dialog_delete_title);

            dialog.setPositiveButton(android.R.string.ok, (dialogInterface, id) -> {
                // Without arguments nothing is deleted. The screen still goes back and the
                // deletion is still announced.
                Bundle arguments = getArguments();

                if (arguments != null) {
                    String uuid = arguments.getString("arg_uuid");

                    new MessageRepository().deleteByUuid(uuid);
                }

                // Leaves the thread screen after confirming, since its thread was just deleted.
                NavigationUtils.goBack(getActivity());
                MessageService.getInstance().notifyMessageDeleted();
            });

            dialog.setNegativeButton(android.R.string.cancel, (dialogInterface, id) -> {
                dialogInterface.dismiss();
            });

            return dialog.create();
        }
    }

}
