/*
 * Shows the actions of one game tab as a four-column grid and keeps that grid current. The tab
 * comes in as a parcelable argument set by newInstance and is read in onCreate. onViewCreated
 * builds the adapter from it and wires up clicks, which post a "/game_action" message with the
 * clicked action's key on the event bus. When a tab-updated event with the same tab key is
 * delivered, the stored tab and the adapter's items are replaced.
 */
package com.selbero.azimov.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.R;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.fragments.BaseAnalyticsFragment;
import com.selbero.azimov.model.bus.EventBus;

import com.squareup.otto.Subscribe;

public class GameActionsFragment extends BaseAnalyticsFragment {
    private GameActionsAdapter actionsAdapter;
    /**
     * Replaced whenever an update with the same key arrives, so it can differ from the argument
     * tab.
     */
    private GameActionsTab gameTabActions;

    @Override
    public boolean isTrackingEnabled() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_game_actions, viewGroup, false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Needs the argument that newInstance sets, because requireArguments throws when the
        // fragment has no arguments.
        this.gameTabActions = (GameActionsTab) requireArguments().getParcelable("ARG_GAME_TAB_ACTIONS");
    }

    @Subscribe
    public void onGameTabUpdated(GameTabUpdatedEvent gameTabUpdatedEvent) {
        // The adapter exists only after onViewCreated, so updates that arrive before then, or
        // after the view is gone, are dropped.
        if (getView() == null) {
            return;
        }
        // Tabs are matched by key only, and a matching event tab must be a GameActionsTab or the
        // cast fails.
        if (this.gameTabActions.getKey().equals(gameTabUpdatedEvent.getTab().getKey())) {
            this.gameTabActions = (GameActionsTab) gameTabUpdatedEvent.getTab();
            this.actionsAdapter.setItems(this.gameTabActions.getActions());
            this.actionsAdapter.notifyDataSetChanged();
        }
    }

    public static GameActionsFragment newInstance(GameActionsTab gameActionsTab) {
        GameActionsFragment gameActionsFragment = new GameActionsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ARG_GAME_TAB_ACTIONS", gameActionsTab);
        gameActionsFragment.setArguments(bundle);
        return gameActionsFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_game_actions_grid);
        this.actionsAdapter = new GameActionsAdapter(this.gameTabActions.getActions());
        this.actionsAdapter.setShowExtra(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(this.actionsAdapter);
        this.actionsAdapter.setListener(new GameActionsAdapter.OnActionClickListener() {
            @Override
            public void onActionClick(GameAction gameAction) {
                MessageArguments messageArguments = new MessageArguments("/game_action");
                messageArguments.setKey(gameAction.getKey());
                EventBus.post(messageArguments);
            }
        });
    }
}
