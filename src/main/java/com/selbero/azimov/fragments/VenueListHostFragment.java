/*
 * Holds one content fragment in a FrameLayout built in code. The content fragment is created on
 * first creation and recovered from the child fragment manager after a state restore. Each resume
 * queues a venue screen-view load built from the navigation arguments. When enabled, an action bar
 * item posts a navigation event to either the venue list or the venue category screen. Busy state
 * and permission results are passed through to the content fragment.
 */
package com.selbero.azimov.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.analytics.navigation.FragmentReplacer;
import com.selbero.azimov.contract.ScreenHost;
import com.selbero.azimov.analytics.screenview.CategoryLoader;
import com.selbero.azimov.fragments.screenview.VenueListScreenView;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.CategoryQuery;
import com.selbero.azimov.model.ThumbnailUrls;
import com.selbero.azimov.model.bus.EventBus;

import app.config.AppConfig;
import app.config.ErrorMessages;

import java.lang.ref.WeakReference;

/**
 * Version of the venuelist that is used as a host for the list or for the
 * venue categories
 *
 */
public class VenueListHostFragment extends BaseLifecycleFragment {

	public VenueListHostFragment() {
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen queues another load.
		dispatchVenueLoad();
	}
	/**
	 * On restore it is whatever sits in R.id.layout, possibly null, which isBusy and permission
	 * forwarding check for.
	 */
	private Fragment contentFragment;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		FragmentManager mgr = getChildFragmentManager();
		// A null state means first creation; after a restore the child manager has already
		// re-added the content fragment, so it is looked up instead.
		if (savedInstanceState == null) {
			MessageArguments ma = getNavigation();
			// Thumbnails are preloaded only for item ids of 0 or more; -1 means there is no item.
			if (ma != null && ma.getItemId() > -1) {
				ThumbnailUrls.load(ma.getItemId());
			}

			FragmentTransaction fragTrans = mgr.beginTransaction();
			contentFragment = createContentFragment();
			// R.id.layout is the id onCreateView gives the FrameLayout, so the content lands
			// inside this fragment's own view.
			fragTrans.replace(R.id.layout, contentFragment);
			fragTrans.commit();

		} else {
			contentFragment = mgr.findFragmentById(R.id.layout);
		}
	}

	/**
	 * Subclasses may override this, but the result must implement ScreenHost because
	 * isBusy casts it.
	 */
	protected Fragment createContentFragment() {
		// The host's own arguments are handed to MapHeaderFragment as they are.
		Bundle args = getArguments();
		Fragment frag = new MapHeaderFragment();
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Action bar venue list item
	 */
	protected void openVenueList() {
		String screen;
		// The flat list "/venues" is used when CategoryQuery reports empty for this context or the
		// config forces the list; otherwise it is "/venue_category".
		if (CategoryQuery.isEmpty(requireContext()) || AppConfig.getMapForceVenueList()) {
			screen = "/venues";
		} else {
			screen = "/venue_category";
		}

		// Navigation is requested by posting a FragmentReplacer on the event bus rather than by
		// changing fragments here.
		EventBus.post(new FragmentReplacer(new MessageArguments(screen)));
	}

	protected void dispatchVenueLoad() {
		// Skipped while there are no navigation arguments or the fragment is not attached; the
		// WeakReference keeps the queued view from holding the activity strongly.
		if (getNavigation() != null && getContext() != null) {
			CategoryLoader
					.enqueue(new VenueListScreenView(getNavigation(), new WeakReference<>(getActivity())));
		}
	}

	@Override
	public Fragment getOwnerFragment() {
		// A VenueFilterFragment is returned only when favorites can be shown; otherwise the result
		// is null.
		if (VenueFilterFragment.canShowMyFavorites(Controller.getContext())) {
			return new VenueFilterFragment();
		}

		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The id lets the child transaction in onViewCreated and findFragmentById target this
		// container.
		FrameLayout result = new FrameLayout(requireContext());
		result.setId(R.id.layout);
		return result;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		// The menu is cleared first, then the base class adds its items, and the venue list item
		// is added last with order 10.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);

		if (AppConfig.getShowMapVenueList()) {
			Drawable menuIcon = ContextCompat.getDrawable(getContext(),
					R.drawable.ic_menu_sort_alphabetically);

			ActionBarIcons.tint(requireContext(), menuIcon, R.color.actionbar_icon);

			MenuItem venueItem = menu.add(Menu.NONE, R.id.menu_item_venue_list, 10, ErrorMessages.getVenueListTitle())
					.setIcon(menuIcon).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							openVenueList();
							return true;
						}
					});

			// With the config set, the title is shown next to the icon; either way the item always
			// stays in the action bar.
			if (AppConfig.getActionbarShowVenueListText()) {
				venueItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			} else {
				venueItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
		}
	}

	/**
	 * Busy?
	 */
	@Override
	public boolean isBusy() {
		// Throws ClassCastException if the content fragment is not a ScreenHost.
		return contentFragment != null && ((ScreenHost) contentFragment).isBusy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The base class handles the result first, then the content fragment gets it, if it
		// exists.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (contentFragment != null) {
			contentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

}
