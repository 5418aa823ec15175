/*
 * Expands {:key:} placeholders in text from settings values, and builds a two-line list row that
 * shares a data object by Facebook, LinkedIn, email or SMS when tapped. The row's title and
 * subtitle come from ErrorMessages lookups keyed by the object's type and the action type, with
 * per-action defaults when a lookup is empty. The icon and the click behaviour both branch on the
 * same action type, so a type outside the four share types gets a row with no icon and a click
 * that does nothing. Both methods are static and keep no state between calls.
 */
package com.selbero.azimov.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.config.ErrorMessages;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.exceptions.FacebookLoginRequiredException;
import com.selbero.azimov.game.GameAnalyticsEvent;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.ShareDataBuilder;
import com.selbero.azimov.model.action.ActionType;
import com.selbero.azimov.model.action.StandardActionType;
import com.selbero.azimov.services.FacebookApi;

import java.lang.reflect.InvocationTargetException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The share utilities
 */
@Deprecated
public class ShareUtils {

    /** replaces {:key:} placeholders with their settings value */
    public static String expandPlaceholders(final String text) {
        // A null text yields an empty string rather than null.
        String retVal = "";
        if (text != null) {
            retVal = text;

            // Matches a key of word characters between the markers; for "Hi {:user_name:}" the
            // group is "{:user_name:}".
            final Pattern myPattern = Pattern.compile("\\{:([\\w]+):\\}");
            final Matcher m = myPattern.matcher(retVal);
            // The Matcher scans the unchanged input, so replacing inside retVal does not shift its
            // positions; a repeated placeholder is found again, but its second replace has nothing
            // left to change.
            while (m.find()) {
                final String placeholder = m.group();
                // Stripping both markers leaves the bare key, for example "user_name", which is
                // what the settings lookup takes.
                final String expanded = Settings.getString2(placeholder.replace("{:", "")
                        .replace(":}", ""));
                // An empty or missing setting leaves the placeholder in the text as written.
                if (!TextUtils.isEmpty(expanded)) {
                    // String.replace swaps every occurrence of this placeholder at once, not only
                    // the one just matched.
                    retVal = retVal.replace(placeholder, expanded);
                }

            }
        }
        return retVal;
    }

    /**
     * Get the row for the data object for the share
     * 
     * @param type the share type
     * 
     * @return the row
     */
    public static View createShareRow(final FragmentActivity activity, final String subtype,
            final ActionType type, final DataObject data, final int hPad, final Drawable background) {
        // Get a row view
        final View view = View.inflate(activity, R.layout.row_2lines, null);

        // Pad it
        View container = view.findViewById(R.id.content_layout);

        // BG
        if (background != null) {
            // The background goes on the inner content container, not the inflated root, so the
            // margins set below stay outside it.
            ButtonBinder.setBackground(container, background);
        }

        ((LinearLayout.LayoutParams)container.getLayoutParams()).setMargins(hPad, 0, hPad, 0);
        ((LinearLayout.LayoutParams)view.findViewById(R.id.divider).getLayoutParams()).setMargins(
                hPad, 0, hPad, 0);

        // The header is only added when a subtype is given; otherwise the header layout stays
        // empty.
        LinearLayout headerLayout = (LinearLayout)view.findViewById(R.id.header_layout);
        if (!TextUtils.isEmpty(subtype)) {
            final DrawableUtils.HeaderBuilder builder = DrawableUtils.HeaderBuilder.create(activity,
                    subtype);
            builder.setPrefix("details_");
            builder.setMargin(hPad);
            headerLayout.addView(builder.build());
        }

        // Get the title
        final TextView label = (TextView)view.findViewById(R.id.title);
        // Title and subtitle are looked up by object type plus action type first; an empty result
        // falls back to the action type's default.
        String result = ErrorMessages.getTitle(data.getObjectType(), type.toString());
        label.setText(TextUtils.isEmpty(result) ? ErrorMessages.getDefaultTitle(type.toString()) : result);

        // Get the subtitle
        final TextView url = (TextView)view.findViewById(R.id.subtitle);
        result = ErrorMessages.getSubtitle(data.getObjectType(), type.toString());
        if (TextUtils.isEmpty(result)) {
            result = ErrorMessages.getDefaultSubtitle(type.toString());
        }

        // When both subtitle lookups come back empty, the subtitle is removed from layout so the
        // row does not keep an empty second line.
        if (TextUtils.isEmpty(result)) {
            url.setVisibility(View.GONE);
        } else {
            url.setVisibility(View.VISIBLE);
            url.setText(result);
        }

        // Get the image
        int img = 0;
        // Any action type other than these four leaves img at 0.
        if (type.equals(StandardActionType.SHARE_FACEBOOK)) {
            img = R.drawable.facebook_post;
        } else if (type.equals(StandardActionType.SHARE_LINKEDIN)) {
            img = R.drawable.linkedin_icon;
        } else if (type.equals(StandardActionType.SHARE_EMAIL)) {
            img = R.drawable.email_icon;
        } else if (type.equals(StandardActionType.SHARE_SMS)) {
            img = R.drawable.sms;
        }

        // Set image
        final ImageView im = (ImageView)view.findViewById(R.id.thumbnail);
        im.setImageResource(img);
        im.setVisibility(View.VISIBLE);

        // Set the click listeners
        final Context appContext = activity.getApplicationContext();
        view.setClickable(true);

        view.setOnClickListener(v -> {
                if (type.equals(StandardActionType.SHARE_FACEBOOK)) {
                    // If sharing reports that login is needed, a login is started and the share is
                    // retried once, but only if the callback returns true; a null or false result
                    // drops the share.
                    try {
                        FacebookApi.getSharedInstance().share(data);
                    } catch (FacebookLoginRequiredException e) {
                        FacebookApi.getSharedInstance().login(activity, retObj -> {
                            if (retObj != null && retObj) {
                                try {
                                    FacebookApi.getSharedInstance().share(data);
                                } catch (FacebookLoginRequiredException e1) {
                                    Logger.log("ShareUtil", "Facebook error", e1);
                                }
                            }
                        });
                    }
                    // The analytics event is logged as soon as the share is started, even when a
                    // login is still pending or the share failed.
                    GameApi.getInstance().logEvent(GameAnalyticsEvent.SHARE_FACEBOOK, data);
                } else if (type.equals(StandardActionType.SHARE_LINKEDIN)) {
                    // The LinkedIn integration is optional and looked up at runtime
                    try {
                        // The LinkedIn helper is found by name at runtime; it needs a no-argument
                        // constructor and a public share(Activity, DataObject) method, and each
                        // reflection failure is only logged.
                        Class<?> c = Class
                                .forName("com.pritelor.integration.linkedin.ShareDataObjectHelper");
                        Object o = c.newInstance();
                        c.getMethod("share", Activity.class, DataObject.class)
                                .invoke(o, activity, data);
                    } catch (IllegalAccessException e) {
                        Logger.log("ShareUtil", e.getMessage());
                    } catch (InstantiationException e) {
                        Logger.log("ShareUtil", e.getMessage());
                    } catch (ClassCastException e) {
                        Logger.log("ShareUtil", e.getMessage());
                    } catch (NoSuchMethodException e) {
                        Logger.log("ShareUtil", e.getMessage());
                    } catch (InvocationTargetException e) {
                        Logger.log("ShareUtil", e.getMessage());
                    } catch (ClassNotFoundException e) {
                        Logger.log("ShareUtil", e.getMessage());
                    }
                    GameApi.getInstance().logEvent(GameAnalyticsEvent.SHARE_LINKEDIN, data);
                } else if (type.equals(StandardActionType.SHARE_EMAIL)) {
                    // Subject and body come from two separate ShareDataBuilder instances built on
                    // the same data.
                    AdvertisingUtils.sendEmail(appContext, null,
                            new ShareDataBuilder(appContext, data).getEmailSubject(),
                            new ShareDataBuilder(appContext, data).getEmailBody(), null, appContext
                                    .getString(R.string.share) + "...");

                    GameApi.getInstance().logEvent(GameAnalyticsEvent.SHARE_EMAIL, data);
                } else if (type.equals(StandardActionType.SHARE_SMS)) {
                    // Unlike email, SMS is started from the activity rather than the application
                    // context.
                    AdvertisingUtils.sendSms(activity, null,
                            new ShareDataBuilder(appContext, data).getSmsText());
                    GameApi.getInstance().logEvent(GameAnalyticsEvent.SHARE_SMS, data);
                }
        });

        // Return the view
        return view;
    }

}
