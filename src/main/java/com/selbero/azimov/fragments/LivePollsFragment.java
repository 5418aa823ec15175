/*
 * Shows the live polls of one session, whose id comes from the "details_session_id" argument, and
 * lets the user vote or open a single poll. Loader 0 loads every poll of the session while pollId
 * is null, and only that poll once it is set. pollId is saved with the instance state and restored
 * in onCreate. View creation, pull-to-refresh and each vote ask PollService to refresh the
 * session, and a PollsUpdatedEvent for the same session restarts the loader. A back press first
 * returns from single-poll mode to the list before the host handles back.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selbero.azimov.R;
import com.selbero.azimov.adapters.CursorSwapper;
import com.selbero.azimov.adapters.PollsAdapter;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.contract.Selectable;
import com.selbero.azimov.model.store.PollDataStore;
import com.selbero.azimov.services.PollService;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.view.SwipeRefreshListView;

import app.config.AppConfig;

import com.squareup.otto.Subscribe;

import org.json.JSONArray;

import java.util.List;

public class LivePollsFragment extends BaseAnalyticsFragment implements Selectable, LoaderManager.LoaderCallbacks<Cursor> {

  // -- Inner State

  private SwipeRefreshListView listView;
  private PollsAdapter adapter;

  /**
   * pollId is null in list mode and holds the opened poll in single-poll mode.
   */
  private Integer pollId;
  private String sessionId;

  // -- Life Cycle Implementation

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // retrieve the session id
    sessionId = this.requireArguments().getString("details_session_id");

    // pollId is restored only when the key was saved; a saved null keeps list mode.
    if(savedInstanceState != null && savedInstanceState.containsKey(ARG_POLL_ID)) {
      pollId = (Integer) savedInstanceState.getSerializable(ARG_POLL_ID);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(this.getLayoutResId(), null);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    listView = (SwipeRefreshListView) view.findViewById(R.id.pull_to_refresh_list);

    // The empty view shows when the loaded cursor has no polls.
    listView.setEmptyView(this.createEmptyView());

    listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // manually refresh
        LivePollsFragment.this.refreshSessionPolls();
      }
    });

    listView.setAdapter(null);
    listView.setAdapter(this.createAdapter());

    // Local polls are loaded first, and a refresh from the service is then requested.
    this.reloadPolls();

    // ensure updated
    this.refreshSessionPolls();
  }

  protected int getLayoutResId() {
    return R.layout.session_live_polls;
  }

  @Override
  protected boolean hasDefaultBackground() {
    return true;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putSerializable(ARG_POLL_ID, this.pollId);

    super.onSaveInstanceState(outState);
  }

  protected void reloadPolls() {
    this.getLoaderManager().restartLoader(0, null, this);
  }

  public static final String ARG_POLL_ID = "ARG_POLL_ID";

  protected String getSessionId() {
    return this.sessionId;
  }

  private void refreshSessionPolls() {

    PollService.getInstance().refreshPolls(getActivity(), this.getSessionId(), new BooleanCallback() {
      @Override
      public void onResult(Boolean result) {
        // The result is ignored, so the spinner stops on success or failure; the call is posted to
        // the UI thread because it touches the list view.
        AdvertisingUtils.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            listView.setRefreshing(false);
          }
        });
      }
    });
  }

  protected CursorSwapper createAdapter() {

    // Whether voting is allowed is fixed when the adapter is built.
    boolean isPollingAllowed = this.isPollingAllowed();

    adapter = new PollsAdapter(getActivity(), isPollingAllowed, new PollsAdapter.VoteListener() {

      @Override
      public void onVote(int pollId, List<Integer> optionIds) {
        // Option ids are sent as a JSON array, and a refresh follows so the list shows the updated
        // poll.
        PollDataStore.vote(LivePollsFragment.this.getContext(), LivePollsFragment.this.getSessionId(), pollId, new JSONArray(optionIds), false);

        LivePollsFragment.this.refreshSessionPolls();
      }
    });

    // A restored pollId means the adapter starts in single-poll mode.
    if (this.pollId != null) {
      adapter.setSinglePollMode(true);
    }

    // handle dig-in
    if (isPollingAllowed == false) {
      // When the list does not allow voting, tapping a poll opens it instead. The poll id from the
      // tag is stored, single-poll mode is set, and the reloaded loader then queries just that
      // poll.
      adapter.setOnPollClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          LivePollsFragment.this.pollId = (Integer) v.getTag();

          // go in to one poll mode
          LivePollsFragment.this.adapter.setSinglePollMode(true);

          LivePollsFragment.this.reloadPolls();
        }
      });
    }

    return adapter;
  }

  /**
   * Voting is allowed when polls are not split into separate details, or when one poll is open.
   * With separate details on, the list (pollId null) gives false and a single poll gives true.
   */
  protected boolean isPollingAllowed() {
    // is polling part of details?
    return !AppConfig.getPollSeparateDetails() || this.pollId != null;
  }

  @Override
  public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
    // The loader depends only on pollId, so reloadPolls switches between list and single poll.
    if(this.pollId == null) {
      return PollDataStore.getSessionPolls(getContext(), this.getSessionId());
    }

    return PollDataStore.getPoll(getContext(), this.pollId);
  }

  protected View createEmptyView() {
    String title = this.getString(R.string.list_polls_empty);
    String subTitle = this.getString(R.string.list_polls_empty_sub);

    View v = View.inflate(getContext(), R.layout.empty_message, null);
    ImageView imageView = (ImageView) v.findViewById(R.id.empty_picture);
    imageView.setImageResource(R.drawable.placeholder_polls);

    TextView tv = (TextView) v.findViewById(R.id.empty_title);
    tv.setText(title);

    tv = (TextView) v.findViewById(R.id.empty_subtitle);
    // An empty subtitle string hides the subtitle view.
    if (!TextUtils.isEmpty(subTitle)) {
      tv.setText(subTitle);
    } else {
      tv.setVisibility(View.GONE);
    }
    return v;
  }

  @Subscribe
  public void onPollsUpdated(PollService.PollsUpdatedEvent event) {
    // Events for other sessions are ignored.
    if(this.getSessionId().equals(event.sessionId)) {
      this.reloadPolls();
    }
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    // adapter exists by now because createAdapter runs in onViewCreated before reloadPolls starts
    // the loader.
    adapter.setCursor(cursor);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    if(adapter != null) {
      adapter.setCursor(null);
    }
  }

  @Override
  public boolean handleBackPressed() {
    // only handle back if id set
    if(this.pollId == null) {
      // Returning false in list mode leaves the back press to the host.
      return false;
    }

    // remove the poll id
    this.pollId = null;

    // go back to list
    this.adapter.setSinglePollMode(false);

    this.reloadPolls();

    return true;
  }

  @Override
  public boolean isAnalyticsEnabled() {
    return true;
  }
}
