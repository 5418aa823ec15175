/*
 * Shows and sends live-stream chat messages for one session, whose id comes from the fragment
 * arguments. onCreateView picks one of three layouts: a placeholder when the user is not logged
 * in, a placeholder with the start time before the stream opens, or the full list. onViewCreated
 * wires the full list (it returns early for the placeholders), and loader 0 is restarted by
 * reloadMessages to load either the session's messages or, while one message is selected, its
 * replies. Selecting a message hides the bottom bar and shows the reply box; clearSelectedMessage
 * undoes this. While resumed, a background executor asks MessageService to refresh at a fixed
 * interval, and bus events reload the list or stop the spinner.
 */
package com.selbero.azimov.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selbero.azimov.R;
import com.selbero.azimov.adapters.MessagesAdapter;
import com.selbero.azimov.contract.Selectable;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.items.MessageItem;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.BarItem;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.model.repository.MessageRepository;
import com.selbero.azimov.services.MessageService;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.util.TimeUtils;
import com.selbero.azimov.view.BottomBarScrollListener;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.SwipeRefreshListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LiveStreamMessagesFragment extends BaseAnalyticsFragment implements LoaderManager.LoaderCallbacks<Cursor>, Selectable {

    /**
     * Returns the session start in milliseconds minus the clock offset, which isTimeReached
     * compares with the current time; for example a start of 1,000,000 and an offset of 5,000 give
     * 995,000. It returns 0 when the session is not a Session, and any current time passes that
     * check.
     */
    private long getTimeUntilStart() {
        DataObject dataObject = getSession();

        if (!(dataObject instanceof Session)) {
            return 0;
        }

        Session session = (Session) dataObject;
        Date startTime = session.getStartDate();

        // A missing start date counts as 0 before the offset is subtracted.
        long timeUntilStart = startTime != null ? startTime.getTime() : 0;
        long clockOffset = TimeUtils.getClockOffset();

        return timeUntilStart - clockOffset;
    }

    /**
     * The listener used to notify the message was selected
     */
    public interface OnMessageSelectedListener {

        /**
         * Called when a message was selected
         */
        void onMessageSelected(int position);
    }

    /* the adap used for the messages */
    private MessagesAdapter messagesAdapter;

    /* the bottom bar */
    private BottomBarView bottomBar;

    /* the selected message */
    private MessageItem selectedMessage;

    /* the swipe refresh list view */
    public SwipeRefreshListView swipeRefreshListView;

    /* the session id */
    private String sessionId;

    /* the session */
    private DataObject session;

    /* the refresh executor */
    private ScheduledThreadPoolExecutor refreshExecutor;

    /* the submit layot */
    private View submitLayout;

    /* are we auto refreshing? */
    private boolean autoRefresh = true;

    /* the empty layout */
    private View emptyMessageView;

    /* if the list is shown */
    private boolean listShown;

    /* the list container */
    private View listContainer;

    /* the progress container */
    private View progressContainer;

    /* scroll to the newest message after the next load */
    private boolean scrollToBottomPending = false;

    private void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public boolean clearSelectedMessage() {
        // Returns false when nothing is selected, so the caller knows nothing was cleared.
        if (selectedMessage == null) {
            return false;
        }

        selectedMessage = null;

        // The adapter and list go back to the top-level view, and the reload below switches the
        // loader back to the session's messages because selectedMessage is now null.
        messagesAdapter.setSelectedMessage(null);

        ListView listView = swipeRefreshListView.getListView();
        listView.setSelectionAfterHeaderView();

        // hide view
        bottomBar.setVisibility(View.VISIBLE);
        submitLayout.setVisibility(View.GONE);

        reloadMessages();

        return true;
    }

    /**
     * Setup the scrolling handler
     */
    private void setupScrollListener() {
        // The scroll listener is given the bottom bar and its height in pixels, in FOOTER mode, to
        // move the bar as the list scrolls.
        int height = getResources().getDimensionPixelSize(R.dimen.bottombar_height);
        BottomBarScrollListener scrollListener = new BottomBarScrollListener(BottomBarScrollListener.Mode.FOOTER,
                null, 0, bottomBar, height);

        swipeRefreshListView.getListView().setOnScrollListener(scrollListener);
    }

    private void disableList() {
        swipeRefreshListView.setDisabled(true);
    }

    /**
     * Disables the list, removes the compose bar and shows the closed-session layout, so no new
     * messages can be started.
     */
    private void showSessionClosed() {
        disableList();
        hideBottomBar();
        showClosedLayout();
    }

    private void refreshMessages() {
        MessageService.getInstance().refresh(getContext(), getSessionId());
    }

    /**
     * getItem returns the adapter's cursor positioned at that row, and MessageItem is built from
     * it. The scroll listener is removed so the hidden bottom bar is not shown again by scrolling
     * while replies are open, and the reload switches the loader to the reply query.
     */
    private void selectMessage(int position) {
        if (getView() == null) {
            return;
        }

        Cursor messageCursor = (Cursor) messagesAdapter.getItem(position);

        selectedMessage = new MessageItem(messageCursor);
        messagesAdapter.setSelectedMessage(selectedMessage);

        ListView listView = swipeRefreshListView.getListView();
        listView.setSelectionAfterHeaderView();
        listView.setOnScrollListener(null);

        // hide view
        bottomBar.setVisibility(View.GONE);
        submitLayout.setVisibility(View.VISIBLE);

        reloadMessages();
    }

    /**
     * Get the session
     *
     * @return the session
     */
    private DataObject getSession() {
        // Fetched once per fragment instance and cached.
        if (session == null) {
            session = MessageService.getSession(getSessionId());
        }

        return session;
    }

    private void setupEmptyMessage(View content) {
        // Inflated with the content as parent for layout params but not attached; the list view
        // shows and hides it as its empty view.
        emptyMessageView = LayoutInflater.from(getAppContext())
                .inflate(R.layout.empty_message, (ViewGroup) content, false);
        ImageView imageView = (ImageView) emptyMessageView.findViewById(R.id.empty_picture);
        imageView.setImageResource(R.drawable.placeholder_messages);

        TextView emptyTitle = (TextView) emptyMessageView.findViewById(R.id.empty_title);
        emptyTitle.setText(R.string.list_messages_empty);

        TextView emptySubtitle = (TextView) emptyMessageView.findViewById(R.id.empty_subtitle);
        emptySubtitle.setText(R.string.list_messages_empty_sub);

        swipeRefreshListView.setEmptyView(emptyMessageView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The two placeholder layouts have no swipe list, so onViewCreated returns early for them
        // and no loader or refresh is set up.
        if (!isLoggedIn()) {
            View view = inflater.inflate(R.layout.empty_message, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.empty_picture);
            imageView.setImageResource(R.drawable.placeholder_messages);

            TextView emptyTitle = (TextView) view.findViewById(R.id.empty_title);
            emptyTitle.setText(g.c.h.e_2.o2());

            view.findViewById(R.id.empty_subtitle).setVisibility(View.GONE);

            return view;
        }

        long timeUntilStart = getTimeUntilStart();

        if (!isTimeReached(timeUntilStart)) {
            View view = inflater.inflate(R.layout.empty_message, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.empty_picture);
            imageView.setImageResource(R.drawable.placeholder_messages);

            TextView emptyTitle = (TextView) view.findViewById(R.id.empty_title);
            emptyTitle.setText(g.c.h.e_2.n2());

            DateFormat startTimeFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            // The computed start value is formatted as a short date and time for the subtitle.
            String timeFormatted = startTimeFormat.format(new Date(timeUntilStart));

            TextView emptySubtitle = (TextView) view.findViewById(R.id.empty_subtitle);
            emptySubtitle.setText(getString(R.string.session_live_stream_not_opened_yet_subtitle, timeFormatted));

            return view;
        }

        return inflater.inflate(R.layout.fragment_sesslivestream, container, false);
    }

    private boolean isTimeReached(long timeUntilStart) {
        return System.currentTimeMillis() >= timeUntilStart;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewGroup content = (ViewGroup) view;
        swipeRefreshListView = content.findViewById(R.id.swipe_refresh_list_view);

        // Null here means a placeholder layout was inflated.
        if (swipeRefreshListView == null) {
            return;
        }

        // transparent dividers
        swipeRefreshListView.getListView().setDivider(
                new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.transparent)));
        // The dividers are transparent, so this height only adds 6 dp of space between messages.
        swipeRefreshListView.getListView().setDividerHeight(AdvertisingUtils.dpToPx(6));

        // register the refresh listener
        swipeRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshMessages();
            }
        });

        // we only support single selection
        swipeRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while a message is selected; only one message can be open at a
                // time.
                if (selectedMessage == null) {
                    selectMessage(position);
                }
            }
        });

        listContainer = content.findViewById(R.id.listContainer);
        progressContainer = content.findViewById(R.id.progressContainer);

        // create the adapter
        messagesAdapter = new MessagesAdapter(getContext(), this, getSessionId(), new OnMessageSelectedListener() {
            @Override
            public void onMessageSelected(int position) {
                // This adapter callback also focuses the reply box and opens the keyboard before
                // selecting the message.
                View rootView = getView();

                if (rootView == null) {
                    return;
                }

                // show the submit view
                EditText editText = rootView.findViewById(R.id.txt_submit);
                editText.requestFocus();

                AdvertisingUtils.showKeyboard(getContext(), editText);

                selectMessage(position);
            }
        });

        swipeRefreshListView.setAdapter(messagesAdapter);

        submitLayout = view.findViewById(R.id.layout_submit);

        setupBottomBar();
        setupSubmitBar(content);
        setupEmptyMessage(content);

        // The first load runs only when the full layout was used; a session already past its live
        // delay is shown closed, but its messages are still loaded.
        if (isLoggedIn() && isTimeReached(getTimeUntilStart())) {
            refreshMessages();

            if (isSessionLive()) {
                showSessionClosed();
            }

            reloadMessages();
        }

        // listShown starts false, so this first call returns at once and the layout's initial
        // visibility stands until onLoadFinished shows the list.
        setListShownAnimated(false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader query depends on the selection at restart time, which is why every selection
        // change goes through reloadMessages.
        if (selectedMessage == null) {
            return MessageRepository.createSessionLoader(getAppContext(), getSessionId());
        } else {
            return MessageRepository.createReplyLoader(getAppContext(),
                    getSessionId(), selectedMessage.getId());
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        messagesAdapter.swapCursor(data);
        swipeRefreshListView.setRefreshing(false);
        setListShownAnimated(true);

        // Set by submitText, so the list jumps to the last row once the load after a send is done.
        if (scrollToBottomPending) {
            swipeRefreshListView.setSelection(swipeRefreshListView.getCount() - 1);
            scrollToBottomPending = false;
        }

        // The bottom-bar scroll listener is reinstalled after each top-level load, since
        // selectMessage removed it.
        if (selectedMessage == null) {
            setupScrollListener();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter is null when a placeholder layout was shown.
        if (messagesAdapter != null) {
            messagesAdapter.swapCursor(null);
        }
    }

    @Override
    public boolean hasDefaultBackground() {
        return true;
    }

    @Override
    public boolean isAnalyticsEnabled() {
        return true;
    }

    /**
     * If the auto-refresh is stopped
     *
     * @return true if it was stopped
     */
    private boolean isRefreshStopped() {
        // True when no executor exists or it is shutting down or shut down, so startRefresh builds
        // a new one.
        return refreshExecutor == null || refreshExecutor.isTerminating()
                || refreshExecutor.isShutdown();
    }

    /**
     * Has the user logged in?
     *
     * @return true if he has
     */
    private boolean isLoggedIn() {
        return MessageService.isLoggedIn(getAppContext());
    }

    /**
     * Check the session start against the live delay
     *
     * @return true once the live delay after the session start has elapsed
     */
    private boolean isSessionLive() {
        // Returns true once the current time is past start plus live delay; a missing start date
        // counts as 0.
        DataObject dataObject = getSession();

        if (!(dataObject instanceof Session)) {
            return false;
        }

        Session session = (Session) dataObject;
        long currentTime = System.currentTimeMillis();
        Date startTime = session.getStartDate();
        long sessionStart = startTime != null ? startTime.getTime() : 0;
        long liveDelay = TimeUtils.getLiveDelay();

        return currentTime > sessionStart + liveDelay;
    }

    private void reloadMessages() {
        // Always loader id 0 with restartLoader, so the current query is dropped and
        // onCreateLoader runs again with the current selection.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    /**
     * Show the closed layout
     */
    private void showClosedLayout() {
        View view = getView();

        if (view == null) {
            return;
        }

        view.findViewById(R.id.layout_closed_session).setVisibility(View.VISIBLE);
    }

    /**
     * Return the session id
     *
     * @return the session id
     */
    private String getSessionId() {
        // Read from the "details_session_id" argument on first use and cached.
        if (sessionId == null) {
            sessionId = getArguments().getString("details_session_id");
        }

        return sessionId;
    }

    /**
     * Submit a <code>Message</code>
     *
     * @param message the message
     */
    protected void sendMessage(String message) {
        // When the live delay has passed, the screen is switched to closed and nothing is sent.
        if (isSessionLive()) {
            showSessionClosed();
            return;
        }

        // A null replyTo sends a top-level message; with a selection the message is a reply to it.
        String replyTo = selectedMessage == null ? null : selectedMessage.getId();

        MessageRepository.send(getAppContext(), getSessionId(), message,
                MessageRepository.Type.MESSAGE, replyTo, false);

        // refresh the messages
        MessageService.getInstance().refresh(getContext(), getSessionId());

        reloadMessages();
    }

    /**
     * Setup the bottom bar with the compose button
     */
    private void setupBottomBar() {
        View view = getView();
        if (view == null) {
            return;
        }

        Context context = getAppContext();

        // find and clear the bottom bar
        bottomBar = view.findViewById(R.id.bbv_bottom_bar);
        // Cleared first so that setting up again does not add a second compose item.
        bottomBar.clear();

        // set the background resource
        ActionBarIcons.ButtonStyle backgroundStyle = ActionBarIcons.ButtonStyle.forContext(context);
        backgroundStyle.setResource(R.color.session_live_stream_compose_bgColor);

        Drawable background = backgroundStyle.build();

        ButtonBinder.bind(bottomBar, background);

        String labelText = getString(R.string.session_live_stream_compose);
        ActionBarIcons.ButtonStyle labelIcon = ActionBarIcons.ButtonStyle.forContext(context);
        labelIcon.setResource(R.drawable.session_live_stream_compose);

        Drawable drawableIcon = labelIcon.build();

        BarItem.BarItemBuilder builder = new BarItem.BarItemBuilder(labelText, drawableIcon);

        ActionBarIcons.ThemeColorResolver colorStyle = ActionBarIcons.ThemeColorResolver.forContext(context);
        colorStyle.setColorRes(R.color.session_live_stream_compose_textColor);

        builder.setTintColor(colorStyle.resolve());

        // register the create listener
        builder.onClickListener(new Runnable() {
            @Override
            public void run() {
                // Tapping compose posts a navigation event with this path and the session id on
                // the event bus instead of opening a screen directly.
                MessageArguments args = new MessageArguments("/session_live_stream_compose");
                args.setSessionId(getSessionId());

                EventBus.post(args);
            }
        });

        // add the bar item
        builder.addToBar(bottomBar);
        builder.build();
    }

    /**
     * Start the refresh
     */
    private void startRefresh() {
        if (isRefreshStopped()) {
            autoRefresh = true;

            // One thread, first run one interval after start and then every interval (an interval
            // of 30,000 ms gives runs at 30 s, 60 s and so on); the refresh runs on that thread,
            // not the main thread.
            refreshExecutor = new ScheduledThreadPoolExecutor(1);
            long delayMillis = TimeUtils.getRefreshInterval();
            refreshExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    refreshMessages();
                }
            }, delayMillis, delayMillis,
                    TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Stop the refresh
     */
    private void stopRefresh() {
        if (refreshExecutor != null) {
            // Stops pending and running refreshes; nulling the field makes isRefreshStopped true
            // so the next onResume starts a fresh executor.
            refreshExecutor.shutdownNow();
            refreshExecutor.purge();
            refreshExecutor = null;
        }
    }

    @Override
    public void onPause() {
        // stop the refresh
        stopRefresh();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // start the refresh
        if (autoRefresh) {
            startRefresh();
        }
    }

    private void setupSubmitBar(ViewGroup content) {
        EditText txtSubmit = (EditText) content.findViewById(R.id.txt_submit);
        // The keyboard's send action and the send button both go through submitText.
        txtSubmit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submitText(txtSubmit);
                    handled = true;
                }
                return handled;
            }
        });

        ImageButton submitButton = (ImageButton) content.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitText(txtSubmit);
            }
        });
    }

    public void setListShownAnimated(boolean show) {
        setListShown(show, true);
    }

    /**
     * Attempt to submit the text
     */
    private void submitText(EditText txtSubmit) {
        String message = txtSubmit.getText().toString();
        // Blank or whitespace-only text only sets an error; otherwise the text is trimmed, so " hi
        // " is sent as "hi".
        if (TextUtils.isEmpty(message.trim())) {
            txtSubmit.setError(getString(R.string.error_empty_message));
        } else {
            View view = getView();
            if (view != null) {
                AdvertisingUtils.hideKeyboard(getActivity(), view);
            }

            txtSubmit.setText("");
            sendMessage(message.trim());
            // Set after sendMessage; the reload it starts finishes later in onLoadFinished, which
            // reads and clears the flag.
            scrollToBottomPending = true;
        }
    }

    public void setListShown(boolean show, boolean animate) {
        // Unchanged states return early, so no animation replays.
        if (listShown == show) {
            return;
        }
        listShown = show;
        if (show) {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getContext(), android.R.anim.fade_out));
                listContainer.startAnimation(AnimationUtils.loadAnimation(
                        getContext(), android.R.anim.fade_in));
            }
            progressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            // The empty message appears only when the list is shown and the adapter has no rows.
            emptyMessageView.setVisibility(messagesAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        } else {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getContext(), android.R.anim.fade_in));
                listContainer.startAnimation(AnimationUtils.loadAnimation(
                        getContext(), android.R.anim.fade_out));
            }
            progressContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.INVISIBLE);
            emptyMessageView.setVisibility(View.GONE);
        }
    }

    @com.squareup.otto.Subscribe
    public void onStreamMessageSynced(MessageService.StreamSyncedEvent streamSyncedEvent) {
        // we only refresh if the event matches the session and we have an instance
        if (getSessionId().equals(streamSyncedEvent.sessionId)
                && swipeRefreshListView != null) {
            swipeRefreshListView.setRefreshing(false);
        }
    }

    @com.squareup.otto.Subscribe
    public void onNewStreamMessageReceived(MessageService.NewMessageEvent streamSyncedEvent) {
        // we only reload if the event matches the session
        if (getSessionId().equals(streamSyncedEvent.sessionId)) {
            reloadMessages();
        }
    }
}
