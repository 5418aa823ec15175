/*
 * Lists the leaderboard entries that GameApi.fetchLeaderboard returns in a vertical list, reusing
 * the game actions layout and its row holder. The Rows adapter shows each GameItem in an action
 * row, with no picture, the rank and name as the label, and the points in the count badge.
 */
package com.selbero.azimov.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.R;
import com.selbero.azimov.fragments.BaseAnalyticsFragment;

import java.util.ArrayList;

/**
 * The game's leaderboard (/leaderboard): the users by points, as GameApi fetches them, a plain
 * list in the game's action row (its name, and its points in the count badge).
 */
public class GameLeaderboardFragment extends BaseAnalyticsFragment {

    @Override
    public boolean isTrackingEnabled() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The actions layout is reused, so the list is the view with id rv_game_actions_grid.
        return inflater.inflate(R.layout.fragment_game_actions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.rv_game_actions_grid);
        // A linear layout manager makes it one column, whatever the id suggests.
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The leaderboard is read once, when the view is made; the adapter keeps that list and
        // nothing here refreshes it.
        list.setAdapter(new Rows(GameApi.getInstance().fetchLeaderboard()));
    }

    private static class Rows extends RecyclerView.Adapter<GameActionsAdapter.ActionViewHolder> {

        private final ArrayList<GameItem> items;

        Rows(ArrayList<GameItem> items) {
            this.items = items;
        }

        @Override
        public GameActionsAdapter.ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_action, parent, false);
            return new GameActionsAdapter.ActionViewHolder(view, new GameActionsAdapter.GameActionColors(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(GameActionsAdapter.ActionViewHolder holder, int position) {
            GameItem item = items.get(position);
            holder.pictureView.setVisibility(View.GONE);
            // An entry without "rank" reads 0, so its label starts "0. ".
            holder.labelView.setText(item.getRank() + ". " + item.getName());
            // The points choose the plural form and also fill it in, so 1 point takes the singular
            // text.
            holder.countBadge.setText(holder.itemView.getResources().getQuantityString(R.plurals.game_leaderboard_points, item.getPoints(), item.getPoints()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
