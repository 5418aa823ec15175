/*
 * Shows attendees at two levels, a category list and the attendees of a chosen category, through
 * one merged adapter. Loader 0 fills the category rows and loader 1 fills the attendee rows.
 * onLoadFinished empties the other adapter, so only one level shows at a time. categorySerial,
 * where -1 means no category, decides which loader setupAdBanner restarts; it comes from
 * navigation arguments or saved state. Until the user is logged in, the profile is visible and the
 * database is ready, an empty view with a login, badge or settings button is shown instead, and
 * bus events rebuild it.
 */
package com.selbero.azimov.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.config.AppConfig;
import app.config.ErrorMessages;

import com.selbero.azimov.R;
import com.selbero.azimov.adapters.AttendeeRow;
import com.selbero.azimov.adapters.CategoryRow;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.analytics.StatusChangeEvent;
import com.selbero.azimov.analytics.screenview.AttendeeListScreenView;
import com.selbero.azimov.analytics.screenview.CategoryLoader;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.AttendeeCategory;
import com.selbero.azimov.model.profile.UserProfile;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.FeatureManager;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.util.NumberUtils;

import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

public class AttendeeListFragment extends AdBannerListFragment {
	
	private AttendeeRow attendeeAdapter;
	private CategoryRow categoryAdapter;
	
	/**
	 * -1 selects the category level; any other value is the chosen category's serial.
	 */
	private long categorySerial = -1;
	
	/**
	 * setupContent can run many times, so this flag keeps the deep-link header from being added
	 * twice to the same list.
	 */
	private boolean headerAdded = false;

	private TextView countView;
	
	private void setupCategoryAdapter() {
		categoryAdapter = new CategoryRow(getActivity(),
				(View v) -> {
                    long serial = (long) v.getTag();
                    if (serial > 0) {
                        // Choosing a category rebuilds the content, so setupAdBanner now starts
                        // loader 1.
                        categorySerial = serial;
                        setupContent();
                    }
                });

		adapter.addAdapter(categoryAdapter);
	}

	private void addDeepLinkHeader() {
		String deeplink = AppConfig.getAttendeeDeepLink();
		// The header is added once per view, and only when a deep link is configured.
		if (!headerAdded && AdvertisingUtils.isNotEmpty(deeplink)) {
			headerAdded = true;

			View v = LayoutInflater.from(requireContext()).inflate(R.layout.header_attendee_deep_link, null);
			((TextView) v.findViewById(R.id.txt_title)).setText(ErrorMessages.getDeepLinkHeaderTitle());
			countView = (TextView) v.findViewById(R.id.txt_count);
			updateCountText();

			getListView().addHeaderView(v);
			v.setOnClickListener(view -> {
				MessageArguments args = new MessageArguments(Uri.parse(deeplink));
				EventBus.post(args);
			});
		}
	}

	@Subscribe
    @SuppressWarnings("unused")
	public void onAttendeeDbReady(AppSettings.AttendeeDbReadyEvent event) {
		// refreshHeader rebuilds both the empty view and the content, so the screen follows the
		// new state.
		refreshHeader();
	}

	@Subscribe
    @SuppressWarnings("unused")
	public void onAttendeeLogin(AppSettings.AttendeeLoginEvent event) {
		refreshHeader();
	}

	@Subscribe
    @SuppressWarnings("unused")
	public void onFavoriteChange(StatusChangeEvent e) {
		updateCountText();
	}
	
	@Override
	protected void setupContent() {
		super.setupContent();
		
		AppSettings settings = AppSettings.getInstance();
		// Any missing precondition shows the empty view and adds no adapters.
		if (!settings.isLoggedIn() || !settings.isProfileVisible() || !settings.isAttendeeDbReady()) {
			showEmptyView();
			return;
		}

		// A category in the navigation arguments wins over the current one, so arguments naming
		// category 7 always open at that category.
		long savedSerial = getSavedCategorySerial();
		if (savedSerial != -1) {
			this.categorySerial = savedSerial;
		}

		// The adapters are added before setupAdBanner starts a loader that fills them.
		setupAttendeeAdapter();
		setupCategoryAdapter();
		setupAdBanner();

		// This will show the link only if it has been set.
		addDeepLinkHeader();
	}

	@Override
	protected View.OnClickListener createLoginClickListener() {
		AppSettings settings = AppSettings.getInstance();
		
		// Checks run in the same order as getLoginLabel, so the button's label and its action
		// always match.
		if (!settings.isLoggedIn()) {
			return (View v) -> {
                AppSettings.getInstance().login(getActivity(), null);
            };
		}
		else if (settings.needsBadgeLink()) {
			return (View v) -> {
                AppSettings.getInstance()
						.linkBadge((Activity) getActivity(),
								(Boolean settingChanged) -> {
                                    // Only a reported change refreshes the screen; null counts as
                                    // no change.
                                    if (settingChanged != null && settingChanged.booleanValue()) {
                                        // the empty view too, which asked for the badge
                                        refreshHeader();
                                    }
                                });
            };
		} else if (!settings.isProfileVisible()) {
			return (View v) -> {
                MessageArguments args = new MessageArguments("/settings");
                EventBus.post(args);
            };
		}
		
		return super.createLoginClickListener();
	}
	
	@Override
	protected String getLoginLabel() {
		AppSettings settings = AppSettings.getInstance();
		
		if (!settings.isLoggedIn()) {
			return getString(R.string.login);
		}
		else if (settings.needsBadgeLink()) {
			return getString(R.string.btn_link_badge);
		} else if (!settings.isProfileVisible()) {
			return getString(R.string.attendee_my_profile_settings);
		}
		
		return super.getLoginLabel();
	}
	
	@Override
	public Drawable getEmptyIcon() {
		AppSettings settings = AppSettings.getInstance();
	
		if (!settings.isLoggedIn() || !settings.isProfileVisible()) {
			return ContextCompat.getDrawable(requireContext(),
					R.drawable.attendee_list_login);
		}
	
		return null;
	}
	
	@Override
	public String getEmptySubtitle() {
		AppSettings settings = AppSettings.getInstance();
	
		// The first failing check picks the message. A database that is not ready gives no
		// subtitle, and otherwise the text depends on whether a category is chosen.
		if (!settings.isLoggedIn()) {
			return ErrorMessages.getLoginRequiredMessage();
		} else if (settings.needsBadgeLink()) {
			return ErrorMessages.getBadgeLinkMessage();
		} else if (!FeatureManager.getInstance()
				.isEnabled(FeatureManager.Feature.attendee_list)) {
			return ErrorMessages.getAttendeeListDisabledMessage();
		} else if (!settings.isProfileVisible()) {
			return ErrorMessages.getProfileHiddenMessage();
		} else if (!settings.isAttendeeDbReady()) {
			return null;
		}
		
		return getString(this.categorySerial == -1
				? R.string.no_attendees
				: R.string.no_attendees_for_category);
	}
	
	@Override
	public String getEmptyTitle() {
		AppSettings settings = AppSettings.getInstance();
		
		// The blocked cases and the plain empty list share one title, and only a database that is
		// not ready gives null.
		if (!settings.isLoggedIn() || settings.needsBadgeLink()
				|| !FeatureManager.getInstance()
						.isEnabled(FeatureManager.Feature.attendee_list)
				|| !settings.isProfileVisible()) {
			return ErrorMessages.getAttendeesEmptyTitle();
		}
		else if (!settings.isAttendeeDbReady()) {
			return null;
		}
		
		return ErrorMessages.getAttendeesEmptyTitle();
	}
	
	@Override
	protected boolean showLoginButton() {
		AppSettings settings = AppSettings.getInstance();
		// The button shows exactly in the three cases that createLoginClickListener handles
		// itself; a disabled feature alone shows no button.
		if (!settings.isLoggedIn() || settings.needsBadgeLink() || !settings.isProfileVisible()) {
			return true;
		}
		return false;
	}
	
	private void setupAttendeeAdapter() {
		ListView listView = getListView();
		attendeeAdapter = new AttendeeRow(getActivity(),
				(View v) -> {
                    long recipientId = (long) v.getTag();
                    if (recipientId > 0) {
                        Attendee msg = new Attendee(recipientId);
                        EventBus.post(msg);
                    }
                });

		// Fast scroll is turned off for a category whose name has one character or fewer, so "A"
		// disables it. A null name, a longer name or no category keeps it on.
		if (categorySerial != -1) {
			AttendeeCategory category = new AttendeeCategory(categorySerial);

			String categoryName = category.name();
			if (categoryName != null && categoryName.length() <= 1) {
				listView.setFastScrollEnabled(false);
			} else {
				listView.setFastScrollEnabled(true);
			}
		} else {
			listView.setFastScrollEnabled(true);
		}

		adapter.addAdapter(attendeeAdapter);
	}

	private void updateCountText() {
		// Does nothing until the deep-link header exists.
		if (countView != null) {
			UserProfile profile = new UserProfile();
			countView.setText(String.valueOf(profile.getCount()));
		}
	}

	private void refreshHeader() {
		View v = getView();
		if (v != null) {
			// The empty view is rebuilt before the content, so its labels reflect the current
			// settings.
			setupEmptyView(v);
		}
		setupContent();
	}

	@Override
	public void onDestroyView() {
		// The header belonged to the destroyed list view, so the next view must add it again.
		headerAdded = false;
		countView = null;
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();

		reloadAttendees();
	}
	
	/**
	 * Get the last saved category serial (if any)
	 */
	private long getSavedCategorySerial() {
		// Check if we have an argument..
		MessageArguments args = getNavigationArgs();
		if (args != null) {
			final Long catSerial = NumberUtils
					.parseLong(args.getCategoryArgument(), null);
			if (catSerial != null) {
				return catSerial;
			}
		}
		
		return -1;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putLong("SAVE_CATEGORY_SERIAL",
					this.categorySerial);
	}

	/**
	 * Reload attendees
	 */
	protected void reloadAttendees() {

		// Get empty view
		FrameLayout emptyView = getEmptyView();
		// A visible empty view is rebuilt on each resume, so a login done elsewhere is shown.
		if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
			refreshHeader();
		}

		if (getNavigation() != null && getActivity() != null) {
			// The activity is passed weakly so the queued screen view does not keep it alive.
			CategoryLoader.enqueue(
					new AttendeeListScreenView(getNavigation(),
							new WeakReference<>(getActivity())));
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// The saved serial is restored before super.onViewCreated runs.
			categorySerial = savedInstanceState
					.getLong("SAVE_CATEGORY_SERIAL",
							-1);
		}
		
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public boolean onBackPressed() {
		// Back from a category the user picked returns to the category list and is consumed. When
		// the category came from arguments, back passes to the superclass.
		if (categorySerial > -1) {
			if (getSavedCategorySerial() == -1) {
				categorySerial = -1;

				setupAdBanner();
				return true;
			}
		}

		return super.onBackPressed();
	}

	/**
	 * Get the categories, or the attendee(s) for this category
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		
		MessageArguments args = getNavigationArgs();
		String recipientId = null;
		if (args != null) {
			final int accountId = args.getAccountId();
			// An account ID of -1 or below leaves the loaders unfiltered.
			if (accountId > -1) {
				recipientId = Integer.toString(accountId);
			}
		}
	
		switch (id) {
			case 0:
				return AttendeeCategory.createLoader(getActivity(), recipientId);
				
			case 1:
				return Attendee.createLoader(getActivity(), this.categorySerial,
							recipientId);
		}
		// Any other loader ID gets no loader.
		return null;
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		
		switch (loader.getId()) {
			case 0:
				// Only one level stays filled, so the merged list never mixes categories and
				// attendees.
				categoryAdapter.swapCursor(cursor);
				attendeeAdapter.swapCursor(null);
				adapter.notifyDataSetChanged();
				break;
				
			case 1:
				attendeeAdapter.swapCursor(cursor);
				categoryAdapter.swapCursor(null);
				adapter.notifyDataSetChanged();
				break;
		}
	
		// The list is shown after any load, even an empty one.
		setListVisible(true);
	
		super.onLoadFinished(loader, cursor);
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		switch (loader.getId()) {
			case 0: {
				if (categoryAdapter != null) {
					categoryAdapter.swapCursor(null);
					adapter.notifyDataSetChanged();
				}
				break;
			}
			case 1: {
				if (attendeeAdapter != null) {
					attendeeAdapter.swapCursor(null);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	protected boolean isRefreshable() {
		return true;
	}

	protected void setupAdBanner() {
		// The category list is loaded only when no category is chosen and categories exist.
		// Otherwise loader 1 runs, and with serial -1 that covers all attendees. restartLoader
		// discards the earlier results.
		if (categorySerial == -1 && AttendeeCategory.hasCategories(getContext())) {
			LoaderManager.getInstance(this).restartLoader(0, null, this);
		} else {
			LoaderManager.getInstance(this).restartLoader(1, null, this);
		}
	}
}
