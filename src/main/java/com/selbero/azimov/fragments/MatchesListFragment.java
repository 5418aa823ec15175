/*
 * Base for list screens whose presenter a subclass supplies through createPresenter(). The wiring
 * relies on the usual fragment callback order. onViewCreated finds the ad list view,
 * onActivityCreated creates the presenter, and onViewStateRestored, which comes after both,
 * registers the presenter as an observer. It also fills the header and bottom bar and sets the
 * adapter and empty view. Ads on the list are paused and resumed along with the fragment, and the
 * presenter reference is dropped in onDestroy.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selbero.azimov.Ids;
import com.selbero.azimov.Layouts;
import com.selbero.azimov.contract.ListPresenter;
import com.selbero.azimov.objecttype.ObjectTypeSelection;
import com.selbero.azimov.objecttype.ScreenType;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.util.ViewFinder;
import com.selbero.azimov.view.AzimovAdListView;
import com.selbero.azimov.view.BottomBarView;

/**
 * Subclasses supply the presenter via createPresenter(). The presenter is created in
 * onActivityCreated and the list view in onViewCreated; onViewStateRestored needs both.
 */
public abstract class MatchesListFragment extends BaseLifecycleFragment {

	protected ListPresenter listPresenter;
	
	protected AzimovAdListView<BaseAdapter> matchesList;
		
	@Override
	public void onDestroy() {
		
		// Clearing the reference before super.onDestroy() means any later call that reaches
		// listPresenter, such as updateEmptyView, would fail.
		this.listPresenter = null;
		
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The null check covers a resume before onViewCreated has assigned the list, or a fragment
		// whose layout lacks it.
		if (this.matchesList != null) {
			
			this.matchesList.resumeAds();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if (this.matchesList != null) {
			
			this.matchesList.pauseAds();
		}
	}
	
	@Override
	public ScreenType getScreenType() {
		
		return ScreenType.MASTER;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(Layouts.fragment_tag_matches, container, false);

		return view;
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		
		View view = this.getView();
		
        if (view == null) {
            // Without a view there is nothing to bind, and in that case the presenter is not
            // registered as an observer either.
            return;
        }
		AppSettings.getInstance().refresh();
		
		this.addObserver(this.listPresenter);
		
		this.bindHeader(view);
		
		this.bindBottomBar(view);
		
		// Both matchesList and listPresenter must already be set at this point; the lifecycle
		// order described above is what guarantees that.
		this.matchesList.setAdapter(this.listPresenter.getAdapter());
		
		this.updateEmptyView();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		this.listPresenter = this.createPresenter();
		
	}
	
	protected void updateEmptyView() {
		
		// Needs both listPresenter and matchesList to be non-null, and the presenter builds a
		// fresh empty view on each call.
		View view = this.listPresenter.createEmptyView();
		
		this.matchesList.setEmptyView(view);
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		this.matchesList = (AzimovAdListView<BaseAdapter>)view.findViewById(Ids.lv_matches);
	}
	
	protected void bindHeader(View view) {
		
		// A null view is ignored rather than failing; the same holds for bindBottomBar.
		if (view != null) {
			
			ViewGroup header = (ViewGroup)view.findViewById(Ids.layout_header);
			
			this.listPresenter.populateHeader(header);
		}
	}
	
	protected void bindBottomBar(View view) {
		
		if (view != null) {

            BottomBarView barView = ViewFinder.find(view, Ids.bbv_bottom_bar);
			
			this.listPresenter.setBottomBar(barView);
		}
	}

	/** The list was switched to show other object types. */
	public void onObjectTypeSelected(ObjectTypeSelection objectTypeSelection) {
	}

	/**
	 * Called from onActivityCreated, and the result is used directly in onViewStateRestored, so it
	 * must not be null.
	 */
	protected abstract ListPresenter createPresenter();
}
