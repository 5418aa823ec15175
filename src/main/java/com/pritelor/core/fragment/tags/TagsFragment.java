/*
 * Lists one attendee's tags in a RecyclerView. onViewCreated reads the attendee id from the
 * navigation arguments and sets up the list with its divider and adapter. The R0 and b overrides
 * then ask TagsPresenter for the tags, and the result reaches the adapter through setData. The
 * adapter receives this fragment as its TagsView, and both addTag and the edit menu item navigate
 * by posting MessageArguments on the MessageBus. The loading, error and content callbacks leave
 * the screen unchanged.
 */
package com.pritelor.core.fragment.tags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.core.fragment.MVPAzimovFragmentImpl;
import com.pritelor.core.fragment.tags.adapter.TagsAdapter;
import com.selbero.azimov.R;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.util.MessageBus;

import java.util.Collection;

import core.mvp.MvpView;

/**
 * Implementation of a simple list with tags.
 */
public class TagsFragment extends MVPAzimovFragmentImpl<TagsPresenter, Collection<Tag>, TagsView> implements
        TagsView {

    /**
     * The id of the attendee
     */
    private String attendeeId;

    /**
     * The adapter.
     */
    private TagsAdapter adapter;

    /**
     * Default constructor
     */
    public TagsFragment() {

    }

    @Override
    public void R0() {

        super.R0();

        // attendeeId is null until onViewCreated finds navigation arguments; while it is null, no
        // tags are loaded and no edit item is added.
        if (attendeeId != null) {
            presenter.loadTags(attendeeId, false);
        }

    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);

        // Same guarded load as in R0, run without the loading indicator.
        if (attendeeId != null) {
            presenter.loadTags(attendeeId, false);
        }
    }

    @Override
    public void addTag(String tag) {

        MessageArguments args = new MessageArguments("/tags_list");
        args.setParameter(tag);

        MessageBus.post(args);
    }

    @Override
    protected MvpView getMvpView() {
        asTagsView();
        return this;
    }

    protected TagsView asTagsView() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.fragment_attendee_tags_list, container, false);
    }

    @Override
    protected TagsPresenter createPresenter() {
        return new TagsPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        MessageArguments args = getNavigation();
        if (args != null) {
            attendeeId = args.getParameter();
        }

        // get the recycler view and its manager
        RecyclerView recyclerView = view.findViewById(R.id.rv_tags);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(e1());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(e1(), false));

        adapter = new TagsAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setData(Collection<Tag> data) {
        // The adapter's items are replaced with the presenter's collection and every row is
        // rebound; the presenter never passes null here.
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        // stub
    }

    @Override
    public void showError(Throwable error) {
        // stub
    }

    @Override
    public void showContent() {
        // stub
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // String.valueOf makes the current user id comparable with the string id from navigation:
        // user id 42 becomes "42" and matches attendee "42", so the edit item appears only on the
        // user's own tag list.
        if (attendeeId != null && String.valueOf(AppSettings.getInstance().getUserId()).equals(attendeeId)) {
            DrawableUtils.addMenuItem(menu, this.getString(R.string.edit).toUpperCase(),
                    view -> {

                        // The click opens tag selection for the same attendee by posting a
                        // "/tags_selection" message that carries its id.
                        MessageArguments args = new MessageArguments("/tags_selection");
                        args.setParameter(attendeeId);

                        MessageBus.post(args);
                    });

        }
    }
}
