package com.selbero.azimov.fragments;

import android.app.Dialog;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.adapters.CursorSwapper;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.util.AdvertisingUtils;

import androidx.core.view.MenuItemCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

/**
 * Base for a message list with an input box. Subclasses supply the adapter, the hint, posting and
 * reloading. Loader id 0 feeds its cursor into the adapter.
 */
public abstract class ChatFragment extends ProgressListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    // input views
    private EditText messageInput;
    private Button sendButton;

    // list adapter
    private CursorSwapper messageAdapter;

    // override, create the adapter we will use in the content
    protected abstract CursorSwapper createAdapter();

    // override, the string shown when the message is empty
    protected abstract int getHintResId();

    // override, post the message
    protected abstract void postMessage(String message);

    // reload the messages
    protected void reloadMessages() {
        // loads the kept messages again and has the subclass fetch new ones
        startLoader();
        syncPendingMessages();
    }

    /** Sends the messages written here and fetches new ones; by default, nothing to do. */
    protected void syncPendingMessages() {
    }

    /** Whether the host window shows this screen beside another. */
    protected boolean isDualPane() {
        return getActivity() instanceof com.selbero.azimov.DualPanelActivity && ((com.selbero.azimov.DualPanelActivity) getActivity()).isTwoPane();
    }

    /** The host window's action bar. */
    protected androidx.appcompat.app.ActionBar getActionBar() {
        return ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // setup the message components
        messageInput = (EditText)view.findViewById(R.id.edit_text_message);
        sendButton = (Button)view.findViewById(R.id.btn_send);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    protected void startLoader() {
        LoaderManager i0 = LoaderManager.getInstance(this);
        // Id 0 is this fragment's only loader. Restarting it reruns the query after a post.
        i0.restartLoader(0, null, this);
    }

    /**
     * Posts the message, then restarts the loader
     * and reloads the messages.
     */
    protected void sendMessage(String s) {
        // The post comes first, so the query that follows runs after it.
        postMessage(s);
        // start the cursor for reloading
        startLoader();
        reloadMessages();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        messageAdapter = createAdapter();
        setupSendButton();

        ListView lv = getListView();
        lv.setAdapter(messageAdapter);
        // New messages stay at the bottom, and always-scroll keeps the view at the end when the
        // data changes.
        lv.setStackFromBottom(true);
        lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Selects the last row on every data change. With an empty adapter the index is
                // -1.
                getListView().setSelection(
                        getListView().getAdapter().getCount() - 1);
            }
        });

        // keep the keyboard hidden, in the dialog window if there is one
        Dialog dialog = getDialog();
        // When shown in a dialog, the dialog's own window is the one adjusted.
        Window window = null;
        if (dialog != null) {
            window = dialog.getWindow();
        } else {
            window = requireActivity().getWindow();
        }
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        // start the cursor
        startLoader();
        reloadMessages();
    }

    protected void setupSendButton() {
        if (getView() == null) {
            return;
        }
        // setup listening for the chat button
        sendButton.setOnClickListener((view) -> {
                // The text is trimmed, so input with only whitespace counts as empty and shows the
                // hint as an error.
                String message = messageInput.getText().toString().trim();

                // detect empty strings
                if (TextUtils.isEmpty(message)) {
                    messageInput.setError(getString(getHintResId()));
                } else {
                    // hide the keyboard and clear the text
                    AdvertisingUtils.hideKeyboard(getActivity(), view);
                    // The field is cleared before sending. The trimmed copy is what gets posted.
                    messageInput.setText("");

                    // send the message
                    sendMessage(message);
                }
        });
    }



    @Override
    public void onLoadFinished(Loader<Cursor> korl, Cursor cursor) {
        messageAdapter.setCursor(cursor);
        showProgress(true);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> korl) {
        if (messageAdapter != null) {
            // The adapter exists only after onActivityCreated, so a reset may come while it is
            // still null.
            messageAdapter.setCursor(null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        // reload
        Drawable icon = androidx.core.content.ContextCompat.getDrawable(Controller.getContext(), R.drawable.ic_action_refresh);
        ActionBarIcons.tint(getContext(), icon, R.color.actionbar_icon);

        MenuItemCompat.setShowAsAction(menu.add(R.string.refresh)
                        .setIcon(icon)
                        .setOnMenuItemClickListener((item) -> {
                            reloadMessages();
                            // Returning true consumes the click.
                            return true;
                        }),
                MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
}
