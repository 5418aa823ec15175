package com.selbero.azimov.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.R;
import com.selbero.azimov.model.bus.EventBus;
import com.squareup.otto.Subscribe;

import app.config.AppConfig;

/**
 * The game screen's header: the user's points and rank (each as the CONFIG_actions_header_show_*
 * settings allow), from the server's rank answer, kept current as new stats arrive.
 */
public class GameHeaderFragment extends Fragment {

    private TextView pointsView;
    private TextView rankView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_header, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pointsView = view.findViewById(R.id.game_header_points);
        rankView = view.findViewById(R.id.game_header_rank);
        EventBus.register(this);
        show(GameApi.getInstance().fetchUserGlobalStats());
    }

    @Subscribe
    public void onGameSelected(GameSelectedEvent e) {
        View view = getView();
        if (view != null && e.getTarget() != null) {
            // the stats come on the thread that synced them: shown on the main thread
            view.post(() -> show(e.getTarget()));
        }
    }

    private void show(GameTarget stats) {
        pointsView.setVisibility(AppConfig.getActionsHeaderShowScore() ? View.VISIBLE : View.GONE);
        pointsView.setText(getResources().getQuantityString(R.plurals.game_leaderboard_points, stats.getPoints(), stats.getPoints()));
        rankView.setVisibility(AppConfig.getActionsHeaderShowRank() && stats.getRank() > 0 ? View.VISIBLE : View.GONE);
        rankView.setText(getString(R.string.game_header_rank, stats.getRank()));
    }

    @Override
    public void onDestroyView() {
        EventBus.unregister(this);
        super.onDestroyView();
    }
}
