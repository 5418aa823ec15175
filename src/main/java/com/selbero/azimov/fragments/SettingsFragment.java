/*
 * Builds the settings screen in code and keeps each switch in step with the service behind it.
 * onCreateView creates a row only when its feature check passes, so unused row fields stay null
 * and every bind method called from onViewCreated returns early for them. Section headers appear
 * when any row in their group is shown. Each bind method fills a SwitchRowBuilder from current
 * settings and attaches a listener that writes changes back, reverting the switch when a request
 * fails. Location permission answers return through onRequestPermissionsResult, and the
 * attendee-list opt-in goes through toggleWithDialog, which is public and static.
 */
package com.selbero.azimov.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.Colors;
import com.selbero.azimov.Controller;
import com.selbero.azimov.Drawables;
import com.selbero.azimov.Strings;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.contract.PrivacyChangeHandler;
import com.selbero.azimov.analytics.screenview.CategoryLoader;
import com.selbero.azimov.fragments.screenview.SettingsScreenView;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.panel.DialogController;
import com.selbero.azimov.permission.PermissionHelper;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.ContactOptInService;
import com.selbero.azimov.services.FeatureManager;
import com.selbero.azimov.services.SyncSession;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.message.MessageBuilder;
import com.selbero.azimov.util.message.Snackbars;
import com.selbero.azimov.view.AzimovButton;
import com.selbero.azimov.view.SectionHeaderView;
import com.selbero.azimov.view.SwitchRowView;

import app.beacon.BeaconComponent;
import app.config.AppConfig;
import app.config.ErrorMessages;
import platform.modules.core.permission.LocationSharingPermission;
import core.product.Product;
import core.user.UserManager;
import app.analytics.AnalyticsComponent;
import platform.modules.messaging.settings.PushSettings;
import platform.modules.notification.NotificationComponent;

import java.lang.ref.WeakReference;

public class SettingsFragment extends BaseLifecycleFragment {

	/**
	 * preferences holds the AnalyticsComponent and supplies push settings, the change queue and
	 * user sync. analytics holds the NotificationComponent and supplies the location flag.
	 */
	private AnalyticsComponent preferences;
	private NotificationComponent analytics;
	private BeaconComponent locationService;

	private Button logoutButton;

	private SwitchRowView pushSwitch;
	private SwitchRowView pushDetailSwitch;
	private SwitchRowView guestSwitch;
	private SwitchRowView attendeeNotifySwitch;
	private SwitchRowView exhibitorNotifySwitch;
	private SwitchRowView liveSessionSwitch;
	private SwitchRowView locationSharingSwitch;
	private SwitchRowView locationSwitch;
	/**
	 * permissionHelper drives the location-sharing switch, while permissionRequester checks and
	 * requests fine location for the locationSwitch row.
	 */
	private LocationSharingPermission permissionHelper;
	private PermissionHelper permissionRequester;

	// ------------------------------------------------------------------------
	// Initialisation
	// ------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Product product = Product.getInstance();
		this.preferences = product.get(AnalyticsComponent.class);
		this.analytics = product.get(NotificationComponent.class);
		this.locationService = product.get(BeaconComponent.class);
		this.permissionHelper = new LocationSharingPermission();

		// From SDK 29 the background location permission is requested together with fine location;
		// older versions only ask for fine location.
		if (Build.VERSION.SDK_INT >= 29) {
			permissionRequester = new PermissionHelper(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		} else {
			permissionRequester = new PermissionHelper(Manifest.permission.ACCESS_FINE_LOCATION);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Called on every resume, so a new screen view is queued each time the settings screen
		// returns to the foreground.
		registerPresenter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentActivity context = requireActivity();
		ScrollView scrollView = new ScrollView(context);

		int padding = AdvertisingUtils.dpToPx(8);
		scrollView.setPadding(0, padding, 0, padding);

		LinearLayout linearLayout = new LinearLayout(context);

		linearLayout.setOrientation(LinearLayout.VERTICAL);

		scrollView.addView(linearLayout);

		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
				.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
				.LayoutParams.WRAP_CONTENT);

		// privacy header
		if (hasAttendeeListFeature()) {

			// The privacy header appears when any of the guest, direct-message or email rows below
			// will be created, since hasAttendeeListFeature combines exactly those three checks.
			SectionHeaderView headerRow = new SectionHeaderView(requireActivity());
			headerRow.setTitle(ErrorMessages.privacyHeaderTitle());
			headerRow.setSubtitle(ErrorMessages.privacyHeaderSubtitle());
			linearLayout.addView(headerRow, headerParams);
		}

		// Each row exists only when its check passes, and the field otherwise stays null, which
		// the matching bind method treats as an absent row.
		if (isAttendeeListEnabled()) {
			this.guestSwitch = new SwitchRowView(requireActivity());

			linearLayout.addView(this.guestSwitch, itemParams);
		}

		if (isAttendeeSyncEnabled(getContext())) {
			this.attendeeNotifySwitch = new SwitchRowView(requireActivity());

			linearLayout.addView(this.attendeeNotifySwitch, itemParams);

		}

		if (isExhibitorSyncEnabled(getContext())) {

			this.exhibitorNotifySwitch = new SwitchRowView(requireActivity());

			linearLayout.addView(this.exhibitorNotifySwitch, itemParams);
		}

		// sessions header
		if (isSessionFeatureEnabled()) {
			// Shown when any of the liveSessionSwitch, locationSharingSwitch or locationSwitch
			// rows below is created, which matches isSessionFeatureEnabled.
			SectionHeaderView headerRow = new SectionHeaderView(requireActivity());

			headerRow.setTitle(ErrorMessages.sessionsHeaderTitle());
			headerRow.setSubtitle(ErrorMessages.sessionsHeaderSubtitle());

			linearLayout.addView(headerRow, headerParams);
		}

		if (isSessionLiveEnabled()) {

			this.liveSessionSwitch = new SwitchRowView(requireActivity());
			linearLayout.addView(this.liveSessionSwitch, itemParams);
		}

		if (isStreamingEnabled()) {
			this.locationSharingSwitch = new SwitchRowView(requireActivity());
			linearLayout.addView(this.locationSharingSwitch, itemParams);
		}

		if (isAnalyticsEnabled()) {
			this.locationSwitch = new SwitchRowView(requireActivity());
			linearLayout.addView(this.locationSwitch, itemParams);
		}

		// networking header
		if (isExhibitorFeatureEnabled()) {
			// Covers the pushSwitch and pushDetailSwitch rows below, which matches
			// isExhibitorFeatureEnabled.
			SectionHeaderView headerRow = new SectionHeaderView(requireActivity());

			headerRow.setTitle(ErrorMessages.networkingHeaderTitle());

			linearLayout.addView(headerRow, headerParams);

		}

		if (isNetworkingEnabled()) {
			this.pushSwitch = new SwitchRowView(requireActivity());
			linearLayout.addView(this.pushSwitch, itemParams);

		}

		if (isQrScanEnabled()) {

			this.pushDetailSwitch = new SwitchRowView(requireActivity());
			linearLayout.addView(this.pushDetailSwitch, itemParams);
		}

		// The logout button needs both a logged-in user and the settings flag from AppConfig.
		if (AppSettings.getInstance().isLoggedIn() && AppConfig.getSettingsShowLogout()) {

			this.logoutButton = new AzimovButton(requireActivity());
			this.logoutButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {

					// The listener removes itself on its first call, so the margins are set only
					// once, after the button has been laid out. They replace the top-only margin
					// from bindLogoutButton with dpToPx(8) on the left, top and right.
					logoutButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);

					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) logoutButton.getLayoutParams();

					int margin = AdvertisingUtils.dpToPx(8);

					layoutParams.setMargins(margin, margin, margin, 0);
				}
			});

			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(-1, -2);

			linearLayout.addView(this.logoutButton, btnParams);
		}

		return scrollView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Runs after onCreateView, so each row field is already either set or null, and each bind
		// call skips rows that were not created.
		this.bindPrivacySwitch();
		this.bindAttendeeNotifications();
		this.bindExhibitorNotifications();
		this.bindAnalyticsSwitch();
		this.bindPushSwitch();
		this.bindPushDetailSwitch();
		this.bindLocationSwitch();
		this.bindLocationSharingSwitch();
		this.bindLogoutButton();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// The location-sharing helper answers first, and a non-null result means the request was
		// its own and gives that switch's new state.
		Boolean b = permissionHelper.onRequestResult(requireContext(), requestCode, grantResults);
		if (b != null) {
			locationSharingSwitch.setChecked(b);
		} else if (requestCode == 1) {
			// Request code 1 is the code locationSwitch passes when permission was denied. A full
			// or partial grant turns that switch on, and a denial shows the helper's denied
			// dialog.
			switch (permissionRequester.checkPermissions(grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
				case ALL_GRANTED:
				case PARTIAL_GRANTED:
					locationSwitch.setChecked(true);
					break;
				case DENIED:
					permissionRequester.showDeniedDialog(grantResults, requireActivity());
					break;
				default:
					break;
			}
		}
	}

	// ------------------------------------------------------------------------
	// Component acquisition
	// ------------------------------------------------------------------------

	protected void registerPresenter() {

		// Without navigation or an activity, no SettingsScreenView is queued.
		if (this.getNavigation() == null || this.getActivity() == null) {
			return;
		}

		// register the screen view
		CategoryLoader.enqueue(
				new SettingsScreenView(this.getNavigation(), new WeakReference<>(requireActivity())));
	}

	// ------------------------------------------------------------------------
	// Handlers
	// ------------------------------------------------------------------------

	private void bindPrivacySwitch() {

		final SwitchRowView privacySetting = this.guestSwitch;

		if (privacySetting == null) {
			return;
		}

		SwitchRowBuilder builder = new SwitchRowBuilder(privacySetting);

		builder.setTitle3(ErrorMessages.attendeeListTitle());
		builder.setSubtitle(ErrorMessages.attendeeListSubtitle());
		// The switch is on when the user has not opted out, so it shows the inverse of isOptedOut.
		builder.setChecked2(!AppSettings.getInstance().isOptedOut());
		builder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

				// Every toggle goes through toggleWithDialog. Its completion runnable runs after
				// both success and failure and rebuilds this row and both contact rows from the
				// saved settings.
				toggleWithDialog(arg1, new Runnable() {

					@Override
					public void run() {
						// The old listener is cleared first, and bind() sets the checked state
						// before attaching the new listener, so restoring the saved state cannot
						// start another toggle. Rebinding the contact rows refreshes their enabled
						// state, which depends on opt-out.
						privacySetting.setOnCheckedChangeListener(null);
						bindPrivacySwitch();
						bindAttendeeNotifications();
						bindExhibitorNotifications();
					}
				});
			}
		});

		builder.bind();
	}

	private void bindAttendeeNotifications() {

		final SwitchRowView notificationSwitch = this.attendeeNotifySwitch;

		if (notificationSwitch == null) {
			return;
		}

		final String title = ErrorMessages.directMessageTitle();

		SwitchRowBuilder builder = new SwitchRowBuilder(notificationSwitch);
		builder.setTitle3(title);
		builder.setSubtitle(ErrorMessages.directMessageSubtitle());

		// When opted out, the row is disabled, gets no click listener and shows the builder's
		// default unchecked state.
		if (AppSettings.getInstance().isOptedOut()) {
			builder.setEnabled(false);
		} else {
			builder.setChecked2(ContactOptInService.isDirectMessageEnabled());
			builder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// newState is read from the view at click time, and on failure the view is set
					// to its inverse.
					final boolean newState = (((SwitchRowView) view).isChecked());

					final androidx.fragment.app.DialogFragment loadingDialog = DialogController.showLoadingDialog(!newState ? ErrorMessages.directMessageDisabling() : title, 0);

					ContactOptInService.getInstance().setDirectMessageEnabled(newState, (result) -> AdvertisingUtils.runOnUiThread(
							SettingsFragment.this, () -> {
						// A null or false result counts as failure, which shows the error snackbar
						// and puts the switch back to !newState. For example, switching on
						// (newState true) and failing leaves the switch off. The loading dialog is
						// dismissed in either case.
						if (result == null || !result) {
							Snackbars.appDefault().setTextResource(Strings.generic_error_msg).show2();
							((SwitchRowView) view).setChecked(!newState);
						}
						loadingDialog.dismiss();
					}));
				}
			});
		}
		builder.bind();
	}

	private void bindExhibitorNotifications() {

		final SwitchRowView notificationSwitch = this.exhibitorNotifySwitch;

		if (notificationSwitch == null) {
			return;
		}

		final String title = ErrorMessages.emailTitle();

		SwitchRowBuilder builder = new SwitchRowBuilder(notificationSwitch);
		builder.setTitle3(title);
		builder.setSubtitle(ErrorMessages.emailSubtitle());
		if (AppSettings.getInstance().isOptedOut()) {
			builder.setEnabled(false);
		} else {
			// Same flow as the direct-message row, but against the email opt-in: a failure reverts
			// the switch and the dialog is always dismissed.
			builder.setChecked2(ContactOptInService.isEmailEnabled(getContext()));
			builder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final boolean newState = (((SwitchRowView) view).isChecked());

					final androidx.fragment.app.DialogFragment loadingDialog = DialogController.showLoadingDialog(!newState ? ErrorMessages.emailDisabling() : title, 0);

					ContactOptInService.getInstance().setEmailEnabled(newState, (result) -> AdvertisingUtils.runOnUiThread(
							SettingsFragment.this, () -> {
						if (result == null || !result) {
							Snackbars.appDefault().setTextResource(Strings.generic_error_msg).show2();
							((SwitchRowView) view).setChecked(!newState);
						}
						loadingDialog.dismiss();
					}));
				}
			});
		}
		builder.bind();
	}

	private void bindLocationSharingSwitch() {
		final SwitchRowView locationSharing = this.locationSharingSwitch;

		if (locationSharing == null) {
			return;
		}

		boolean isChecked;
		// A denied fine-location permission forces the switch off whatever the stored sharing flag
		// says. Any result other than the three listed throws.
		PermissionHelper.PermissionResult permissionResult = permissionRequester.checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		switch (permissionResult) {
			case DENIED:
				isChecked = false;
				break;
			case ALL_GRANTED:
			case PARTIAL_GRANTED:
				isChecked = locationService.getLocationSharing().isEnabled();
				break;
			default:
				throw new IllegalStateException("Unexpected value: " + permissionResult);
		}

		SwitchRowBuilder builder = new SwitchRowBuilder(locationSharing);
		builder.setTitle3(ErrorMessages.locationSharingTitle());
		builder.setSubtitle(ErrorMessages.locationSharingSubtitle());
		builder.setChecked2(isChecked);
		builder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Turning the switch on uses the answer of permissionHelper.request as the
					// state to apply, and that answer may be false. Turning it off always passes
					// false.
					handleLocationToggle(buttonView, permissionHelper.request(SettingsFragment.this));
				} else {
					handleLocationToggle(buttonView, false);
				}
			}
		});

		builder.bind();
	}

	private void handleLocationToggle(final CompoundButton button, boolean state) {
		// The switch's setChecked is handed to the location-sharing service as its callback, so
		// the service decides the state the switch ends up in.
		locationService.getLocationSharing().setEnabled(requireActivity(), state, button::setChecked);
	}

	private void bindLocationSwitch() {
		final SwitchRowView notificationSwitch = this.locationSwitch;

		if (notificationSwitch == null) {
			return;
		}

		boolean isChecked;
		// Same permission gate as the location-sharing switch, but the stored value comes from the
		// notification settings' location flag.
		PermissionHelper.PermissionResult permissionResult = permissionRequester.checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		switch (permissionResult) {
			case DENIED:
				isChecked = false;
				break;
			case ALL_GRANTED:
			case PARTIAL_GRANTED:
				isChecked = analytics.getSettings().isLocationEnabled();
				break;
			default:
				throw new IllegalStateException("Unexpected value: " + permissionResult);
		}

		SwitchRowBuilder builder = new SwitchRowBuilder(notificationSwitch);
		builder.setTitle3(ErrorMessages.pushLocationTitle());
		builder.setSubtitle(ErrorMessages.pushLocationSubtitle());
		builder.setChecked2(isChecked);
		builder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Permission is checked again at toggle time. A full grant enables location. A
					// partial grant enables it too but shows a long snackbar. A denial turns the
					// switch back off and requests permission with code 1, and the answer is
					// handled in onRequestPermissionsResult.
					switch (permissionRequester.checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
						case ALL_GRANTED:
							analytics.getSettings().setLocationEnabled(true);
							break;
						case PARTIAL_GRANTED:
							Snackbars.appDefault()
									.setTextResource(Strings.error_message_location_required_push_app_in_use)
									.setDurationLevel(MessageBuilder.Duration.LONG).show2();
							analytics.getSettings().setLocationEnabled(true);
							break;
						case DENIED:
							buttonView.setChecked(false);
							// From SDK 29 the rationale text asks for all-the-time access, which
							// matches the background permission added in onCreate.
							if (Build.VERSION.SDK_INT >= 29) {
								permissionRequester.requestPermissions(Strings.error_message_location_require_push_all_the_time, SettingsFragment.this, 1);
							} else {
								permissionRequester.requestPermissions(Strings.error_message_location_require_push, SettingsFragment.this, 1);
							}
							break;
						default:
							break;
					}
				} else {
					analytics.getSettings().setLocationEnabled(false);
				}
			}
		});

		builder.bind();
	}

	private void bindLogoutButton() {

		if (this.logoutButton == null) {
			return;
		}

		// This initial top-only margin is replaced once layout runs, by the listener added in
		// onCreateView.
		ButtonBinder.setBackground(this.logoutButton, androidx.core.content.ContextCompat.getDrawable(this.requireContext(), Drawables.btn_default_secondary_normal));

		((LinearLayout.LayoutParams) logoutButton.getLayoutParams()).setMargins(0, AdvertisingUtils.dpToPx(8), 0, 0);

		this.logoutButton.setText(Strings.logout);

		// The text color is applied only when the theme resolver yields a value; otherwise the
		// button keeps its default color.
		ActionBarIcons.ThemeColorResolver resolver = ActionBarIcons.ThemeColorResolver.from(this.getActivity());
		resolver.set(Colors.default_btn_secondary_text_color);

		Integer buttonTextColor = resolver.resolve();

		if (buttonTextColor != null) {
			this.logoutButton.setTextColor(buttonTextColor);
		}

		this.logoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				AlertDialog.Builder alert = new AlertDialog.Builder(requireActivity());

				alert.setTitle(Strings.logout).setMessage(Strings.logout_prompt).setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						// Confirming logs out and restarts the app with the Loader class, while
						// cancel only closes the dialog.
						AppSettings.getInstance().logout();
						AdvertisingUtils.restartApp(requireActivity(), com.selbero.azimov.Loader.class);
					}
				}).setNegativeButton(android.R.string.cancel, null).create().show();
			}
		});
	}

	private void bindAnalyticsSwitch() {

		// liveSessionSwitch is bound here to the notification component's push-enabled flag, which
		// is read on bind and written on every change.
		final SwitchRowView notificationSwitch = this.liveSessionSwitch;

		if (notificationSwitch == null) {
			return;
		}

		SwitchRowBuilder builder = new SwitchRowBuilder(notificationSwitch);

		builder.setTitle3(ErrorMessages.pushNotificationTitle());
		builder.setSubtitle(ErrorMessages.pushNotificationSubtitle());
		builder.setChecked2(Product.getInstance().get(NotificationComponent.class).getSettings().isPushEnabled());
		builder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				Product.getInstance().get(NotificationComponent.class).getSettings().setPushEnabled(arg1);
			}
		});
		builder.bind();
	}

	private void bindPushSwitch() {

		final SwitchRowView notificationSwitch = this.pushSwitch;

		if (notificationSwitch == null) {

			return;
		}

		SwitchRowBuilder builder = new SwitchRowBuilder(notificationSwitch);

		builder.setTitle3(ErrorMessages.pushTitle());
		// When this switch is turned off it also disables pushDetailSwitch, matching that row's
		// initial enabled state in bindPushDetailSwitch.
		builder.setChecked2(this.preferences.getPushSettings().isEnabled());
		builder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

				PushSettings p = preferences.getPushSettings();

				if (arg1) {
					p.enable();
				} else {
					p.disable();
				}

				if (pushDetailSwitch != null) {
					pushDetailSwitch.setEnabled(arg1);
				}

			}
		});
		builder.bind();
	}

	private void bindPushDetailSwitch() {

		final SwitchRowView notificationSwitch = this.pushDetailSwitch;

		if (notificationSwitch == null) {
			return;
		}

		final PushSettings p = this.preferences.getPushSettings();

		SwitchRowBuilder builder = new SwitchRowBuilder(notificationSwitch);

		builder.setTitle3(ErrorMessages.pushDetailTitle());
		// The switch is on when content is shown, so it is the inverse of isContentHidden, and it
		// is only usable while push is enabled.
		builder.setChecked2(!p.isContentHidden());
		builder.setEnabled(p.isEnabled());
		builder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean checked) {

				setPushEnabled(checked);
			}
		});
		builder.bind();
	}

	// ------------------------------------------------------------------------
	// Update models
	// ------------------------------------------------------------------------

	private boolean hasAttendeeListFeature() {

		// True when any row under the privacy header would be created.
		return isAttendeeListEnabled() || isAttendeeSyncEnabled(getContext()) || isExhibitorSyncEnabled(getContext());
	}

	private void setPushEnabled(boolean value) {

		// before is read ahead of any change, so the queued PushSettingsChange carries both the
		// current enabled value and the requested one. The content-hidden flag is then set to the
		// inverse of value, and the current user is passed to user sync.
		boolean before = this.preferences.getPushSettings().isEnabled();

		PushSettingsChange change = new PushSettingsChange(before, value);

		this.preferences.getChangeQueue().enqueue(change, PushChangeCallbacks.ON_COMPLETE);

		this.preferences.getPushSettings().setContentHidden(!value);

		this.preferences.getUserSync().update(Product.getInstance().get(UserManager.class).getCurrentUser());
	}

	/**
	 * These static checks decide which rows exist. Each pairs an AppConfig flag with, where
	 * present, an availability check, so a row needs both to be true.
	 */
	private static boolean isNetworkingEnabled() {
		return AppConfig.getSettingsShowAnalyticsOptin();
	}

	private static Boolean isExhibitorSyncEnabled(Context context) {
		return AppConfig.getSettingsShowEmailOptin() && ContactOptInService.isEmailAvailable(context);
	}

	private static Boolean isAttendeeSyncEnabled(Context context) {
		return AppConfig.getSettingsShowDirectMessageOptin() && ContactOptInService.isDirectMessageAvailable(context);
	}

	private static Boolean isAttendeeListEnabled() {
		return AppConfig.getSettingsShowAttendeeOptin() && FeatureManager.getInstance().isEnabled(FeatureManager.Feature.attendee_list);
	}

	private static boolean isQrScanEnabled() {
		return AppConfig.getSettingsShowAnalyticsTrackUserId();
	}

	private static boolean isAnalyticsEnabled() {
		return AppConfig.getSettingsShowPushLocation() && Product.getInstance().get(NotificationComponent.class).getConfig().isLocationAvailable();
	}

	private static boolean isStreamingEnabled() {
		return AppConfig.getSettingsShowIbeacon() && Product.getInstance().get(BeaconComponent.class).getLocationSharing().isAvailable();
	}

	private static boolean isSessionLiveEnabled() {
		return AppConfig.getSettingsShowPushNotifOptin() && Product.getInstance().get(NotificationComponent.class).getConfig().isPushAvailable();
	}

	public static boolean hasAnyNotificationFeature(Context context) {
		// Other screens can ask through this whether the settings screen would show any row, since
		// it ORs the same eight checks that gate the rows in onCreateView.
		return isAttendeeListEnabled() || isAttendeeSyncEnabled(context) || isExhibitorSyncEnabled(context) || isSessionLiveEnabled() ||
				isNetworkingEnabled() || isQrScanEnabled() || isAnalyticsEnabled() || isStreamingEnabled();
	}

	private boolean isSessionFeatureEnabled() {
		return isSessionLiveEnabled() || isStreamingEnabled() || isAnalyticsEnabled();
	}

	private boolean isExhibitorFeatureEnabled() {
		return isNetworkingEnabled() || isQrScanEnabled();
	}

	public static void toggleWithDialog(boolean newState, final Runnable onSuccess) {

		// The progress text is the attendee-list title when opting in and the disabling text when
		// opting out.
		String confirmString = (newState ? ErrorMessages.attendeeListTitle() : ErrorMessages.attendeeListDisabling());

		final androidx.fragment.app.DialogFragment progress = DialogController.showLoadingDialog(confirmString, 0);

		// The dialog is not cancelable, so the user cannot dismiss it before the request finishes.
		progress.setCancelable(false);

		final BooleanCallback requestUpdateComplete = new BooleanCallback() {
			@Override
			public void onResult(Boolean responseSuccess) {

				// Only a true result records the new opt-out value locally; null or false leaves
				// it unchanged. onSuccess runs in both cases, and the opt-in change event is
				// posted from the callback's own thread, outside the main-thread block.
				if (responseSuccess != null && responseSuccess) {
					SyncSession.setAttendeeListOptOut(!newState);
				}

				// The dialog is dismissed only while it still has a fragment manager, and
				// onSuccess runs on the main thread afterwards either way.
				AdvertisingUtils.runOnMain(() -> {
					// -- dismiss the progress dialog
					if (progress.getFragmentManager() != null) {
						progress.dismiss();
					}

					onSuccess.run();
				});
				EventBus.getInstance().post(new AppSettings.OptInChangedEvent());
			}
		};

		final PrivacyChangeHandler lifecycle = Product.getInstance().getPrivacyChangeHandler();
		final Runnable action = () -> {
			AppSettings settings = AppSettings.getInstance();
			if (newState) {
				settings.optIn(requestUpdateComplete);
			} else {
				settings.optOut(Controller.getInstance(), requestUpdateComplete);
			}
		};
		// With no PrivacyChangeHandler the opt-in or opt-out request starts immediately. Otherwise
		// the handler receives the new state and the action and decides whether and when to run
		// it.
		if (lifecycle == null) {
			action.run();
		} else {
			lifecycle.onPrivacyChange(newState, action);
		}
	}

	/**
	 * Collects one row's settings and applies all of them in bind(). Anything not set falls back
	 * to a null title and subtitle, unchecked, enabled and no listeners, so rebinding a view also
	 * clears any listener it had.
	 */
	private static class SwitchRowBuilder {
		private final SwitchRowView switchView;
		private String title = null;
		private String subtitle = null;
		private boolean checked = false;
		private boolean enabled = true;
		private CompoundButton.OnCheckedChangeListener checkedListener = null;
		private View.OnClickListener clickListener = null;

		SwitchRowBuilder(SwitchRowView view) {
			this.switchView = view;
		}

		public SwitchRowBuilder setSubtitle(String value) {
			this.subtitle = value;
			return this;
		}

		public SwitchRowBuilder setTitle3(String value) {
			this.title = value;
			return this;
		}

		public SwitchRowBuilder setChecked2(boolean value) {
			this.checked = value;

			return this;
		}

		public SwitchRowBuilder setEnabled(boolean value) {
			this.enabled = value;
			return this;
		}

		public SwitchRowBuilder setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
			this.checkedListener = listener;
			return this;
		}

		public SwitchRowBuilder setOnClickListener(View.OnClickListener listener) {
			this.clickListener = listener;
			return this;
		}

		/**
		 * The checked state is applied before the listeners are attached, so setting the initial
		 * value cannot fire the listener this bind installs.
		 */
		public void bind() {
			this.switchView.setTitle(this.title);
			this.switchView.setSubtitle(this.subtitle);
			this.switchView.setEnabled(this.enabled);
			this.switchView.setChecked(this.checked);
			this.switchView.setOnCheckedChangeListener(checkedListener);
			this.switchView.setOnClickListener(clickListener);
		}
	}

}
