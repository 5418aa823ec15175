/*
 * Builds the app's about screen as one list: a MergeAdapter collects a logo view, action rows and
 * a device-info text block, in an order read from a JSON array of section objects that AppConfig
 * supplies. setupContent maps each section's "type" to one add-row method and passes along the
 * section's optional "title". When no type is recognised, it falls back to the logo, the
 * config-gated default rows and the device info. Each action row's click handler calls one action:
 * app-store rating, the share dialog, a feedback or data protection e-mail, or opening a URL. The
 * showIcons field is set at the start of setupContent, before any row method reads it.
 */
package com.selbero.azimov.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.game.GameAnalyticsEvent;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.ConfigResources;
import com.selbero.azimov.DimenResources;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.Drawables;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.NetUtils;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.view.AzimovImageView;
import com.selbero.azimov.view.AzimovTextView;
import com.selbero.azimov.StringResources;

import com.commonsware.cwac.merge.MergeAdapter;
import platform.core.modules.privacy.PrivacySettings;
import app.config.AppConfig;
import platform.core.config.AppDetails;
import core.product.AppInfo;
import platform.core.app.provider.AppInfoFormatter;
import core.product.AppInfoProvider;
import platform.core.app.provider.AppProvider;
import com.selbero.azimov.model.ShareDataBuilder;
import com.selbero.azimov.dialogs.ShareAppDialogFragment;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows information about this app.
 */
public class AboutFragment extends BaseNavigationFragment {

    /**
     * Whether rows draw a left icon; assigned in setupContent before any row is built, and read by
     * every row builder except addRateRow and addLinkRow.
     */
    boolean showIcons;

    /**
     * Returns no loader; the rows are built directly in setupContent rather than from a cursor.
     */
    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor cursor) {
        // empty, to be overriden
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        // empty, to be overriden
    }

    /**
     * Handle the click on the rate row.
     *
     * @param context the context.
     */
    public static void rateApp(final Activity context) {
        // Without a connection nothing happens, and the rate event is tracked only when the store
        // was actually opened.
        if (NetUtils.isConnected()) {
            AdvertisingUtils.openAppStore(context, context.getString(StringResources.rate_this_app) + "...");
            // Tracking runs after openAppStore, so it records the attempt to rate, not a completed
            // rating.
            GameApi.getInstance().track(GameAnalyticsEvent.ABOUT_RATE, null);
        }
    }

    /**
     * Show the share app dialog.
     *
     * @param context the activity.
     */
    public static void shareApp(final Activity context) {
        ShareAppDialogFragment shareAppDialogFragment = new ShareAppDialogFragment();
        // The cast requires the caller to pass a FragmentActivity, because the dialog needs the
        // support fragment manager; the tag is empty.
        shareAppDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "");
    }

    /**
     * Send an e-mail to the data protection officer.
     *
     * @param context the context.
     */
    public static void contactDataProtectionOfficer(final Context context) {
        // App and event codes come from the AppInfoProvider component and are appended to the mail
        // body so the recipient can tell which app build sent it.
        AppInfoProvider appInfoProvider = AppProvider.get().getComponent(AppInfoProvider.class);
        AppInfo appInfo = appInfoProvider.getAppInfo();

        String address = context.getString(StringResources.terms_of_service_contact_data_protection_officer_email);
        String[] addresses = {address};
        String subject = com.selbero.azimov.util.ShareUtils.expandPlaceholders(AppDetails.getPrivacyContactSubject());
        String dialogTitle = context.getString(StringResources.SEMANTICS_privacy_contact_data_protection_officer);

        // Three blank lines and a dashed separator push the codes below the space the user types
        // in, e.g. "\n\n\n----\nApp Code: X\nEvent Code: Y".
        String bottomPart = "\n\n\n----\n" +
                "App Code: " + appInfo.getAppCode() + '\n' +
                "Event Code: " + appInfo.getEventCode()
                ;

        // Placeholders are expanded on the body as well as the subject, so the separator block may
        // also contain placeholder tokens.
        String text = com.selbero.azimov.util.ShareUtils.expandPlaceholders(bottomPart);


        // Passes null for the fourth argument and uses the localized contact label as the chooser
        // title.
        AdvertisingUtils.sendEmail(context, addresses, subject, text, null, dialogTitle);
    }

    /**
     * Handle the click on the feedback row.
     *
     * @param context the context.
     */
    public static void sendFeedback(final Context context) {
        // The configured feedback body is expanded first, and the formatted app info is then
        // appended to it unexpanded.
        String devId = AppDetails.getFeedbackBody();
        String body = com.selbero.azimov.util.ShareUtils.expandPlaceholders(devId);
        body += AppInfoFormatter.format(AppProvider.get().getComponent(AppInfoProvider.class).getAppInfo());

        String title = context.getString(StringResources.send_feedback);
        String address = AppDetails.getFeedbackEmail();
        String[] addresses = {address};
        String subject = com.selbero.azimov.util.ShareUtils.expandPlaceholders(AppDetails.getFeedbackSubject());

        AdvertisingUtils.sendEmail(context, addresses, subject, body, null, title);
        // The feedback event is tracked on every call, whether or not an e-mail app was found,
        // since sendEmail's outcome is not checked.
        GameApi.getInstance().track(GameAnalyticsEvent.ABOUT_SEND_FEEDBACK, null);
    }

    /**
     * Navigate to the data protection officer url.
     *
     * @param context The context.
     */
    private void openDataProtectionOfficerUrl(Context context) {
        String address = context.getString(StringResources.terms_of_service_contact_data_protection_officer_uri);

        // An empty URI resource turns the row into a no-op, so a build can hide the link target by
        // leaving the string blank.
        if (!TextUtils.isEmpty(address)) {
            AdvertisingUtils.UrlLauncher.forUrl(getActivity(), address).launch();
        }
    }

    /**
     * Show the terms of service in the browser.
     *
     * @param context the context.
     */
    private void openTermsOfService(Context context) {
        // Same pattern as the data protection URL: the browser opens only when the resource string
        // is non-empty.
        String termsOfServiceUri = context.getString(StringResources.terms_of_service_more_info_uri);

        if (!TextUtils.isEmpty(termsOfServiceUri)) {
            AdvertisingUtils.UrlLauncher.forUrl(getActivity(), termsOfServiceUri).launch();
        }
    }

    @Override
    protected void setupContent() {
        // The default order, used when AppConfig has no sections configured, is logo, the default
        // action rows, then device info, which is the same layout as the fallback below.
        String jsonString = AppConfig.getAboutSections("[{\"type\":\"info_image\"}, {\"type\":\"action_list\"}, {\"type\":\"info_text\"}]");
        String title;
        MergeAdapter adapter = new MergeAdapter();
        // Read before any row is added, because the row builders called from the loop check
        // showIcons.
        showIcons = AppConfig.getAboutSectionsShowLeftImage();
        // parse json for order
        boolean hasSections = false;
        try {
            JSONArray sections = new JSONArray(jsonString);
            // Each array element must be an object with a "type" string; getJSONObject or
            // getString throws on a malformed entry, which ends the whole loop in the catch below.
            for (int i = 0; i < sections.length(); i++) {
                JSONObject info = sections.getJSONObject(i);
                String type = info.getString("type");
                title = info.optString("title");
                int viewType = -1;
                // The first switch maps a type name to a number and the second maps the number to
                // a builder; an unknown type never reaches the second switch.
                switch (type) {
                    case "info_image":
                        viewType = 0;
                        break;
                    case "settings":
                        viewType = 1;
                        break;
                    case "ratethisapp":
                        viewType = 2;
                        break;
                    case "tellafriend":
                        viewType = 3;
                        break;
                    case "sendfeedback":
                        viewType = 4;
                        break;
                    case "view_terms_of_service":
                        viewType = 5;
                        break;
                    case "contact_data_protection_officer_email":
                        viewType = 6;
                        break;
                    case "contact_data_protection_officer_url":
                        viewType = 7;
                        break;
                    case "poweredby":
                        viewType = 8;
                        break;
                    case "action_list":
                        viewType = 9;
                        break;
                    case "info_text":
                        viewType = 10;
                        break;
                    case "custom":
                        viewType = 11;
                        break;
                    case "url":
                        viewType = 12;
                        break;
                    default:
                        // Inside the for loop, continue skips to the next section, so unknown
                        // types neither add a row nor set hasSections.
                        continue;
                }
                // Section titles from optString are "" when absent, and every titled builder then
                // falls back to its own string resource.
                switch (viewType) {
                    case 0:
                        addLogoRow(adapter);
                        break;
                    case 1:
                        addSettingsRow(adapter, title);
                        break;
                    case 2:
                        addRateRow(adapter, title);
                        break;
                    case 3:
                        addTellFriendRow(adapter, title);
                        break;
                    case 4:
                        addFeedbackRow(adapter, title);
                        break;
                    case 5:
                        addTermsRow(adapter, title);
                        break;
                    case 6:
                        addPrivacyEmailRow(adapter, title);
                        break;
                    case 7:
                        addPrivacyUrlRow(adapter, title);
                        break;
                    case 8:
                        addPoweredByRow(adapter, title);
                        break;
                    case 9:
                        addDefaultRows(adapter);
                        break;
                    case 10:
                        addDeviceInfo(adapter);
                        break;
                    case 11:
                    case 12:
                        // Link text prefers "text" and falls back to "title"; optString returns ""
                        // for missing keys, which is what the isEmpty checks test.
                        String linkName = info.optString("text");
                        if (TextUtils.isEmpty(linkName)) {
                            linkName = info.optString("title");
                        }
                        // The URL is taken from the first non-empty key of "url", "link_url" and
                        // "link", checked in that order.
                        String url = info.optString("url");
                        if (TextUtils.isEmpty(url)) {
                            url = info.optString("link_url");
                        }
                        if (TextUtils.isEmpty(url)) {
                            url = info.optString("link");
                        }
                        // The icon URL is taken from the first non-empty key of "icon_android",
                        // "icon_url" and "picture_url"; it may end up empty.
                        String pictureUrl = info.optString("icon_android");
                        if (TextUtils.isEmpty(pictureUrl)) {
                            pictureUrl = info.optString("icon_url");
                        }
                        if (TextUtils.isEmpty(pictureUrl)) {
                            pictureUrl = info.optString("picture_url");
                        }
                        addLinkRow(adapter, linkName, url, pictureUrl);
                        break;
                }
                // Set only for recognised types, so an array of only unknown types still gets the
                // fallback layout.
                hasSections = true;
            }
        } catch (JSONException e) {
            // A parse error is logged and stops the loop; rows added before the bad entry stay in
            // the adapter, and hasSections stays true if any were added.
            Logger.log("About_Fragment", e.getMessage());
        }
        // Reached with an empty or unparsable configuration, or one whose types are all unknown;
        // for example "[]" gives logo, default rows and device info.
        if (!hasSections) {
            // setup adapter
            addLogoRow(adapter);
            // Basic layout.
            addDefaultRows(adapter);
            addDeviceInfo(adapter);
        }

        // The adapter is installed only after every row is added, so the list appears complete in
        // one step.
        setListAdapter((ListAdapter) adapter);
        MessageArguments messageArguments = getNavigationArgs();

        // Navigation with the action "send_feedback" opens the feedback e-mail straight away,
        // after the list is already in place behind it.
        if (messageArguments != null && TextUtils.equals(messageArguments.getAction(), "send_feedback")) {
            sendFeedback(requireContext());
        }
    }

    /**
     * Add the device info.
     *
     * @param adapter the adapter.
     */
    private void addDeviceInfo(final MergeAdapter adapter) {
        // Built from up to two parts, user info first and then the UUID line, and shown only if
        // the result is non-empty.
        String deviceInfo = "";

        // UUID
        boolean showUUID = getResources().getBoolean(ConfigResources.info_show_uuid);
        String uuidInfo = "";
        if (showUUID){
            try {
                String id = AdvertisingUtils.getDeviceId(getActivity());
                // Only the most significant 64 bits of the device id are shown, as a decimal
                // number made non-negative by Math.abs.
                long uuid = Math.abs(UUID.fromString(id).getMostSignificantBits());
                uuidInfo += "\n\n";
                uuidInfo += getString(StringResources.x_uuid, String.valueOf(uuid));
            } catch (NullPointerException | IllegalArgumentException e){
                // A missing or malformed id leaves the UUID text empty, so no UUID is shown.
                uuidInfo = "";
            }
        }

        // add to text
        deviceInfo += uuidInfo;

        // Add the external info first.
        String userInfo = getUserInfoText();
        // A null user info simply leaves the UUID text on its own; a non-null value is placed
        // before it.
        if(userInfo != null) {
            deviceInfo = userInfo + deviceInfo;
        }

        // With neither user info nor a UUID, no view is added at all, so no empty padded block
        // appears.
        if (!TextUtils.isEmpty(deviceInfo)) {
            TextView deviceInfoView = new AzimovTextView(getActivity());
            DrawableUtils.setTextOrHide(deviceInfoView, deviceInfo);
            ActionBarIcons.LineSpacing lineSpace = ActionBarIcons.LineSpacing.from(getActivity());
            lineSpace.setDimension(DimenResources.line_space_extra_description);
            deviceInfoView.setLineSpacing(lineSpace.getValue(), 1);
            // 10 dp of padding on every side, converted to pixels for the current screen density.
            final int margin = AdvertisingUtils.dpToPx(10);
            deviceInfoView.setPadding(margin, margin, margin, margin);

            adapter.addView(deviceInfoView);
        }
    }

    /**
     * Get the user info text.
     *
     * @return the string.
     */
    protected String getUserInfoText() {
        // Protected so subclasses can replace the text placed above the UUID; here it is the
        // configured user info, which may be null.
        return AppDetails.getUserInfo();
    }

    /**
     * Add the default rows.
     *
     * @param adapter the adapter.
     */
    private void addDefaultRows(MergeAdapter adapter) {
        // Add settings rows
        if(AppConfig.getAboutDisplayAppSettings()) {
            // Passing null makes each builder use its default string resource as the title.
            addSettingsRow(adapter, null);
        }

        // Add rate row
        if(AppConfig.getAboutDisplayRateThisApp()) {
            addRateRow(adapter, null);
        }

        // Add tell a friend row
        if(AppConfig.getAboutDisplayTellAFriend()) {
            addTellFriendRow(adapter, null);
        }

        // Add feedback rows
        if(AppConfig.getAboutDisplaySendFeedback()) {
            addFeedbackRow(adapter, null);
        }

        // Add powered by rows
        if(AppConfig.getAboutDisplayPoweredBy()) {
            addPoweredByRow(adapter, null);
        }

        // The terms and data protection e-mail rows are added only as a pair, and only when
        // privacy settings are enabled; the data protection URL row is never a default and needs
        // an explicit "contact_data_protection_officer_url" section.
        PrivacySettings config = new PrivacySettings();
        if(config.isEnabled()) {
            // Add terms of service
            addTermsRow(adapter, null);

            // Add data protection officer row
            addPrivacyEmailRow(adapter, null);
        }
    }

    /**
     * Add the header row.
     *
     * @param adapter the adapter.
     */
    protected void addLogoRow(final MergeAdapter adapter) {
        final AzimovImageView logo = new AzimovImageView(getActivity());
        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, so the logo spans the list
        // width at its natural height.
        final int w = -1;
        final int h = -2;
        logo.setLayoutParams(new AbsListView.LayoutParams(w, h));
        logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ActionBarIcons.ButtonStyle logoStyle = ActionBarIcons.ButtonStyle.from(getActivity());
        logoStyle.setResource(Drawables.info_res_info_logo);
        logo.setImageDrawable(logoStyle.build());
        logo.setAdjustViewBounds(true);
        // The false flag adds the logo as a disabled row, so it does not respond to taps like the
        // action rows do.
        adapter.addView(logo, false);
    }

    /**
     * Add the rate row.
     *
     * @param adapter the adapter.
     */
    private void addRateRow(final MergeAdapter adapter, String title) {
        // A null or empty title from the JSON or from addDefaultRows falls back to the localized
        // "rate this app" text.
        if (TextUtils.isEmpty(title)) {
            title = requireContext().getString(StringResources.rate_this_app);
        }
        // Reads the icons flag again instead of using showIcons; both come from
        // AppConfig.getAboutSectionsShowLeftImage().
        boolean showIcon = AppConfig.getAboutSectionsShowLeftImage();
        DrawableUtils.RowBuilder infoRow = DrawableUtils.RowBuilder.create(getActivity(), title);
        if (showIcon) {
            infoRow.setIcon(Drawables.ic_social_rate);
        }
        infoRow.setOnClickListener(v -> {
            rateApp(getActivity());
        });
        // The true flag makes the row enabled, so its click listener fires.
        adapter.addView(infoRow.build(), true);
    }

    /**
     * Add the powered by row.
     *
     * @param adapter the adapter.
     */
    private void addPoweredByRow(final MergeAdapter adapter, String title) {
        if (TextUtils.isEmpty(title)) {
            title = requireContext().getString(StringResources.powered_by_company);
        }
        // Powered by
        DrawableUtils.RowBuilder infoRow = DrawableUtils.RowBuilder.create(getActivity(), title);
        // Uses the showIcons field set in setupContent.
        if (showIcons) {
            infoRow.setIcon(Drawables.ic_social_eventbase);
        }
        // The click goes through openPoweredByWebsite, which checks the connection and an empty
        // URL before launching.
        infoRow.setOnClickListener(v -> openPoweredByWebsite());
        adapter.addView(infoRow.build(), true);
    }

    /**
     * Add the terms row
     *
     * @param adapter the adapter.
     */
    private void addTermsRow(final MergeAdapter adapter, String title) {
        if (TextUtils.isEmpty(title)) {
            title = requireContext().getString(StringResources.view_terms_of_service_title);
        }
        DrawableUtils.RowBuilder infoRow = DrawableUtils.RowBuilder.create(getActivity(), title);
        if (showIcons) {
            infoRow.setIcon(Drawables.ic_view_terms_of_service);
        }
        infoRow.setOnClickListener(v -> {
            openTermsOfService(getActivity());
        });
        adapter.addView(infoRow.build(), true);
    }

    /**
     * Add the settings row.
     *
     * @param adapter the adapter.
     */
    private void addSettingsRow(final MergeAdapter adapter, String title) {
        if (TextUtils.isEmpty(title)) {
            title = requireContext().getString(StringResources.app_preferences);
        }
        // Add settings if enabled
        if (SettingsFragment.hasAnyNotificationFeature(requireContext())) {
            // The row is added only when SettingsFragment reports at least one notification
            // feature; otherwise the section is silently dropped, whatever the JSON asks for.
            DrawableUtils.RowBuilder infoRow = DrawableUtils.RowBuilder.create(getActivity(), title);
            if (showIcons) {
                infoRow.setIcon(Drawables.ic_social_settings);
            }
            // Posts a navigation message for "/settings" on the event bus instead of starting the
            // screen directly.
            infoRow.setOnClickListener(v -> EventBus.post(new MessageArguments("/settings")));
            adapter.addView(infoRow.build(), true);
        }
    }

    /**
     * Add the tell a friend row.
     *
     * @param adapter the adapter.
     */
    private void addTellFriendRow(final MergeAdapter adapter, String title) {
        if (TextUtils.isEmpty(title)) {
            title = requireContext().getString(StringResources.tell_a_friend);
        }
        // Tell a friend row
        DrawableUtils.RowBuilder infoRow = DrawableUtils.RowBuilder.create(getActivity(), title);
        if (showIcons) {
            infoRow.setIcon(Drawables.ic_social_tellafriend);
        }
        infoRow.setOnClickListener(v -> {
            shareApp(getActivity());
        });
        adapter.addView(infoRow.build(), true);
    }

    /**
     * Add the feedback row.
     *
     * @param adapter the adapter.
     */
    private void addFeedbackRow(final MergeAdapter adapter, String title) {
        if (TextUtils.isEmpty(title)) {
            title = requireContext().getString(StringResources.send_feedback);
        }
        DrawableUtils.RowBuilder infoRow = DrawableUtils.RowBuilder.create(getActivity(), title);
        if (showIcons) {
            infoRow.setIcon(Drawables.ic_social_feedback);
        }
        infoRow.setOnClickListener(v -> {
            sendFeedback(getActivity());
        });
        adapter.addView(infoRow.build(), true);
    }

    /**
     * Add the privacy email.
     *
     * @param adapter the adapter.
     */
    private void addPrivacyEmailRow(final MergeAdapter adapter, String title) {
        if (TextUtils.isEmpty(title)) {
            title = requireContext().getString(StringResources.SEMANTICS_privacy_contact_data_protection_officer);
        }
        // Add data protection officer row
        DrawableUtils.RowBuilder infoRow = DrawableUtils.RowBuilder.create(getActivity(), title);
        if (showIcons) {
            infoRow.setIcon( Drawables.ic_contact_data_protection_officer );
        }
        infoRow.setOnClickListener(v -> {
            contactDataProtectionOfficer(getActivity());
        });
        adapter.addView(infoRow.build(), true);
    }

    /**
     * Add the privacy url.
     *
     * @param adapter the adapter.
     */
    private void addPrivacyUrlRow(final MergeAdapter adapter, String title) {
        if (TextUtils.isEmpty(title)) {
            title = requireContext().getString(StringResources.SEMANTICS_privacy_contact_data_protection_officer);
        }
        // Add data protection officer row
        DrawableUtils.RowBuilder infoRow = DrawableUtils.RowBuilder.create(getActivity(), title);
        if (showIcons) {
            infoRow.setIcon( Drawables.ic_contact_data_protection_officer );
        }
        infoRow.setOnClickListener(v -> {
            openDataProtectionOfficerUrl(getActivity());
        });
        adapter.addView(infoRow.build(), true);
    }

    /**
     * Add the website url.
     *
     * @param adapter the adapter.
     */
    protected void addLinkRow(final MergeAdapter adapter, final String text, final String url, final String logoUrl) {
        // Link rows ignore showIcons: they always get the website icon, and the remote icon URL is
        // also passed to the builder, even when empty.
        DrawableUtils.RowBuilder infoRow = DrawableUtils.RowBuilder.create(getActivity(), text);
        infoRow.setIconUrl(logoUrl);
        infoRow.setIcon(Drawables.ic_social_website);
        infoRow.setOnClickListener(v -> {
            // Both checks run at tap time, so a row with an empty or invalid URL stays visible but
            // does nothing, as it also does offline.
            if (NetUtils.isConnected() && AdvertisingUtils.isValidUrl(url)) {
                AdvertisingUtils.UrlLauncher.forUrl(getActivity(), url).launch();
            }
        });

        adapter.addView(infoRow.build(), true);
    }

    /**
     * Show the company website.
     */
    private void openPoweredByWebsite() {
        // The connection is checked before the URL string is read; offline taps do nothing.
        if (NetUtils.isConnected()) {
            String poweredByWebsiteUrl = getString(StringResources.powered_by_website);
            if (!TextUtils.isEmpty(poweredByWebsiteUrl)) {
                AdvertisingUtils.UrlLauncher.forUrl(getActivity(), poweredByWebsiteUrl).launch();
            }
        }
    }
}
