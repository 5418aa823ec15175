/*
 * Shows the around-me screen as either an empty view with a beacon picture and title, or a radar
 * fragment placed into a container as a child fragment. After the view state is restored, the
 * fragment asks AroundMePresenter for a forced refresh. The presenter answers on the main thread
 * with setData, which builds a new BeaconsFragment from the navigation arguments, and then with
 * showContent, which swaps that fragment in. setData has to come first, because showContent falls
 * back to the empty view while no radar fragment exists. showError replaces the empty view's
 * content with the error message.
 */
package com.pritelor.core.fragment.aroundme;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pritelor.core.fragment.MVPAzimovFragmentImpl;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.fragments.BeaconsFragment;
import com.selbero.azimov.util.NavigationUtils;
import com.selbero.azimov.view.emptyview.EmptyView;

import core.mvp.MvpView;

public class AroundMeFragment extends MVPAzimovFragmentImpl<AroundMePresenter, AroundMeState, AroundMeView> implements AroundMeView {

    /**
     * Shared fallback view for empty, loading and error output; it is looked up in onViewCreated,
     * so showContent, showLoading and showError all assume the view exists.
     */
    private EmptyView emptyView;

    /**
     * Set only by setData and never cleared, so after the first setData each later showContent
     * takes the radar branch while an activity is attached.
     */
    private Fragment radarFragment;
    private FrameLayout contentLayout;

    @Override
    public void showContent() {

        FragmentActivity activity = getActivity();

        // With no activity or no radar fragment yet, the empty view is shown in state 0, the same
        // state that onViewCreated starts it in.
        if (activity == null || radarFragment == null) {
            contentLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(0);
        } else {
            emptyView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            // The radar is placed into fl_around_me through this fragment's child fragment manager,
            // so this must run after onViewCreated has found that container.
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fl_around_me, radarFragment);
            // commitAllowingStateLoss does not throw when the state was already saved, which can
            // happen when the presenter's background result arrives late; the replace may then be
            // lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    protected AroundMeView asView() {
        return this;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // onViewStateRestored runs after onViewCreated, so the empty view and the container are
        // already found when the presenter calls back; passing true forces the loading state and
        // delivery of the result even when the mode is unchanged.
        presenter.refresh(true);
    }

    @Override
    protected MvpView getMvpView() {
        asView();
        return this;
    }

    @Override
    public void showLoading() {
        emptyView.setState(1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_around_me, container, false);
    }

    @NonNull
    @Override
    protected AroundMePresenter createPresenter() {
        return new AroundMePresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        contentLayout = view.findViewById(R.id.fl_around_me);

        emptyView = view.findViewById(R.id.ev_empty);
        emptyView.setState(0);

        // set up the picture
        ImageView picture = view.findViewById(R.id.empty_picture);
        picture.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.networking_beacons));
        picture.setVisibility(View.VISIBLE);

        // set the title
        TextView title = view.findViewById(R.id.empty_title);
        title.setText(Settings.getStringRes("SEMANTICS_beacon_in_range_title", R.string.around_me_venue_empty_title));
        title.setVisibility(View.VISIBLE);

        // hide the subtitle
        view.findViewById(R.id.empty_subtitle).setVisibility(View.GONE);

        // hide the button
        view.findViewById(R.id.btn_utility).setVisibility(View.GONE);

    }

    @Override
    public void setData(AroundMeState data) {

        // The radar fragment gets this fragment's navigation arguments, copied into a fresh bundle
        // by NavigationUtils; each call creates a new instance, which the next showContent puts in
        // place of the old one.
        Bundle args = new Bundle();
        NavigationUtils.addToBundle(getNavigation(), args);

        radarFragment = new BeaconsFragment();
        radarFragment.setArguments(args);

    }

    @Override
    public void showError(Throwable e) {
        // A new centered text view that fills the empty view carries the throwable's message; a
        // null message shows as empty text.
        TextView textView = new TextView(getContext());
        textView.setText(e.getMessage());
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);

        // The same key -1 goes to setContent and setState, and the radar container is hidden while
        // the error is shown.
        emptyView.setContent(-1, textView);
        contentLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(-1);
    }
}
