package com.selbero.azimov.analytics;

import android.net.Uri;

import com.selbero.azimov.model.DataObject;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.core.routing.PathResolver;
import core.product.Product;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/**
 * A navigation request read from a deep link: which event it is for, its token and its path, and
 * a voice reply that can be folded back into the link.
 */
public class MessageArguments {

    /** Query parameter that carries a voice reply in a rebuilt link. */
    private static final String VOICE_REPLY = "voice_reply";

    /** The link as given, with the parameters set later added to its query. */
    private Uri uri;

    /** Voice reply to add to the rebuilt link, or null. */
    private String voiceReply;

    /** Query parameter that opens the screen without an animation when "true". */
    private static final String NO_ANIMATION = "no_animation";

    /** Scheme of a link that opens an activity by its class name, as in activity://MapActivity. */
    private static final String ACTIVITY_SCHEME = "activity";

    /** Title set in place of the "title" query parameter, or null. */
    private String title;

    /** Query parameter that carries a tabbed screen's tabs as a JSON array. */
    private static final String TABS = "tabs";

    /** The side menu item the navigation comes from, or -1 when it comes from elsewhere. */
    private int menuItemSerial = -1;

    /**
     * Makes the screen for a navigation.
     */
    public interface FragmentFactory {
        /**
         * @param arguments the navigation
         * @return the screen that shows it
         */
        Fragment createFragment(MessageArguments arguments);
    }

    /**
     * @param uri the navigation link
     */
    public MessageArguments(Uri uri) {
        this.uri = uri;
    }

    /**
     * @param path the navigation path, such as "/settings" (may carry a query)
     */
    public MessageArguments(String path) {
        this(parse(path));
    }

    /**
     * @return the link of a path or link; a path's ':' ("/sessions?time_start=..T00:00:00Z") is
     * encoded, as before any '/' it would read as a scheme
     */
    public static Uri parse(String link) {
        return Uri.parse(link.startsWith("/") ? link.replace(":", "%3A") : link);
    }

    /**
     * @return the link (with the voice reply, if set) that passes the navigation on in a bundle or
     * an intent
     */
    public Uri getNavigation() {
        return buildUri();
    }

    /**
     * @return the serial of the side menu item the navigation comes from, or -1 if none
     */
    public int getMenuItemSerial() {
        return menuItemSerial;
    }

    /**
     * @param menuItemSerial the serial of the side menu item the navigation comes from
     */
    public void setMenuItemSerial(int menuItemSerial) {
        this.menuItemSerial = menuItemSerial;
    }

    /**
     * @param withQuery true to keep the query parameters
     * @return the path, e.g. "/schedule" or "/schedule?day=2" (that parses again as a path); "" when the link has none
     */
    public String toPath(boolean withQuery) {
        String path = uri.getPath() != null ? uri.getPath() : "";
        String query = uri.getEncodedQuery();
        return withQuery && !TextUtils.isEmpty(query) ? parse(path + "?" + query).toString() : path;
    }

    /**
     * @return true for a link that opens an activity (activity://ClassName) rather than a screen
     */
    public boolean opensActivity() {
        return ACTIVITY_SCHEME.equals(uri.getScheme());
    }

    /**
     * @return the class name of the activity that an activity:// link opens, or null
     */
    public String getActivityName() {
        return opensActivity() ? uri.getHost() : null;
    }

    /**
     * @return the tab that the screen opens on, the "tab" query parameter; -1 when none is given
     */
    public int getTabIndex() {
        String tab = getQueryParameter("tab");
        try {
            return TextUtils.isEmpty(tab) ? -1 : Integer.parseInt(tab.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * @return true when the link asks for no animation ("no_animation=true")
     */
    public boolean isAnimationDisabled() {
        return "true".equalsIgnoreCase(getQueryParameter(NO_ANIMATION));
    }

    /**
     * @return the screen for this navigation from the registered {@link PathResolver}, or null
     * when no screen takes its path
     */
    public Fragment createFragment() {
        return Product.getInstance().getComponent(PathResolver.class).createFragment(this);
    }

    /**
     * @param voiceReply the reply text given by voice, or null for none
     */
    public void setVoiceReply(String voiceReply) {
        this.voiceReply = voiceReply;
    }

    /**
     * @return the link, with the voice reply (if set) as its "voice_reply" query parameter in place
     * of any earlier one
     */
    public Uri buildUri() {
        if (voiceReply == null || !uri.isHierarchical()) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!VOICE_REPLY.equals(name)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return builder.appendQueryParameter(VOICE_REPLY, voiceReply).build();
    }

    /**
     * @return true if the link names an event
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(getEventId());
    }

    /**
     * @return the event id from the "event_id" or "eventId" query parameter, or else the path
     * segment after "event", as in /event/&lt;id&gt;/sessions or app://event/&lt;id&gt;;
     * null if there is none
     */
    public String getEventId() {
        String eventId = getQueryParameter("event_id");
        if (TextUtils.isEmpty(eventId)) {
            eventId = getQueryParameter("eventId");
        }
        if (TextUtils.isEmpty(eventId)) {
            List<String> segments = uri.getPathSegments();
            if (isEventSegment(uri.getHost()) && !segments.isEmpty()) {
                // an app-scheme link such as app://event/<id> has "event" as its host
                return segments.get(0);
            }
            for (int i = 0; i + 1 < segments.size(); i++) {
                if (isEventSegment(segments.get(i))) {
                    return segments.get(i + 1);
                }
            }
            return null;
        }
        return eventId;
    }

    /**
     * @return the "message_id" query parameter (a push inbox message's id), or null
     */
    public String getMessageId() {
        return getQueryParameter("message_id");
    }

    /**
     * @return the "token" query parameter, or null
     */
    public String getToken() {
        return getQueryParameter("token");
    }

    /**
     * @return the link's decoded path, e.g. "/messages", or null
     */
    public String getPath() {
        return uri.getPath();
    }

    /**
     * @return true for the path segment (or host) that comes before an event id
     */
    private static boolean isEventSegment(String segment) {
        return "event".equals(segment);
    }

    /** The event category a session list shows ("event_ref", else "value_id" as a category list opens it), or null. */
    public String getEventRef() {
        String ref = getQueryParameter("event_ref");
        return ref != null ? ref : getQueryParameter("value_id");
    }

    /** The time a session list's time filter starts from, in ms ("time_ref"), -1 for now. */
    public long getTimeRef() {
        String value = getQueryParameter("time_ref");
        try {
            return TextUtils.isEmpty(value) ? -1 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** True when a session list adds the user's favourites ("include_favorites=true"). */
    public boolean isIncludeFavorites() {
        return "true".equalsIgnoreCase(getQueryParameter("include_favorites"));
    }

    /** A session list's time filter ("sort_order": now or next), or null. */
    public String getSortOrder() {
        return getQueryParameter("sort_order");
    }

    /** Where a session list puts rows without a sort value ("sort_on": bottom), or null. */
    public String getSortOn() {
        return getQueryParameter("sort_on");
    }

    /** The kind of entities an index list shows ("list_type"), -1 when not given. */
    public long getListType() {
        String value = getQueryParameter("list_type");
        try {
            return TextUtils.isEmpty(value) ? -1 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The index category an index list shows ("value_id", as a category list opens it), or null. */
    public String getCategorySerial() {
        return getQueryParameter("value_id");
    }

    /** True when an index list shows its category's subcategories' items too ("show_all=true"). */
    public boolean isShowAllItems() {
        return "true".equalsIgnoreCase(getQueryParameter("show_all"));
    }

    /** True when a session list shows only the sessions on now ("live_only=true"). */
    public boolean isLiveOnly() {
        return "true".equalsIgnoreCase(getQueryParameter("live_only"));
    }

    /**
     * @return the screen's title, the {@code title} query parameter, or null
     */
    public String getTitle() {
        return title != null ? title : getQueryParameter("title");
    }

    /**
     * @param title the screen's title, used in place of the {@code title} query parameter
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return true when the link describes tabs (it has a "tabs" query parameter)
     */
    public boolean isTabs() {
        return getQueryParameter(TABS) != null;
    }

    /**
     * @return the tab definitions of the "tabs" query parameter (a JSON array of objects with
     * url, title and selected); empty when it is missing or not a JSON array
     */
    public JSONArray getTabsArray() {
        String tabs = getQueryParameter(TABS);
        if (tabs != null) {
            try {
                return new JSONArray(tabs);
            } catch (JSONException e) {
                // not a JSON array: no tabs
            }
        }
        return new JSONArray();
    }

    /**
     * @return the web address the link carries (its "url" parameter, as /web?url=..), else the link as text
     */
    public String getUrl() {
        String url = getQueryParameter("url");
        return url != null ? url : uri.toString();
    }

    /** The content page's id (page_id), -1 when none. */
    public long getPageId() {
        String id = getQueryParameter("page_id");
        try {
            return TextUtils.isEmpty(id) ? -1 : Long.parseLong(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** True when the page opens in another app (external=true). */
    public boolean isExternal() {
        return "true".equalsIgnoreCase(getQueryParameter("external"));
    }

    /** The HTML shown when the link gives no address (html). */
    public String getHtmlContent() {
        return getQueryParameter("html");
    }

    /** True when the page needs a signed-in user (needs_login=1 or true). */
    public boolean requiresLogin() {
        String value = getQueryParameter("needs_login");
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /** True for a passwordless sign-in link: it carries a one-time token ("token"). */
    public boolean isPasswordlessLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    /** The user a passwordless sign-in link names ("user"), or null. */
    public String getLoginUser() {
        return getQueryParameter("user");
    }

    /** The one-time token of a passwordless sign-in link ("token"), or null. */
    public String getLoginToken() {
        return getToken();
    }

    /** The link to open once signed in ("redirect"), or null. */
    public String getRedirect() {
        return getQueryParameter("redirect");
    }

    /** Sets whether the page needs a signed-in user (needs_login), in place of any earlier value. */
    public void setLoginFlag(boolean needsLogin) {
        setParameter("needs_login", String.valueOf(needsLogin));
    }

    /** True when the page shows in landscape (landscape=true). */
    public boolean isLandscape() {
        return "true".equalsIgnoreCase(getQueryParameter("landscape"));
    }

    /** True when the page shows full screen, without the action bar (fullscreen=true). */
    public boolean isFullscreen() {
        return "true".equalsIgnoreCase(getQueryParameter("fullscreen"));
    }

    /** The page sent as the Referer of the load (referrer). */
    public String getReferrer() {
        return getQueryParameter("referrer");
    }

    /** The data posted to the address (post_data). */
    public String getPostData() {
        return getQueryParameter("post_data");
    }

    /** The name of the app's HTML asset shown instead of the address (html_asset: assets/html/<name>.html). */
    public String getHtmlAssetName() {
        return getQueryParameter("html_asset");
    }

    /** The address opened when no app opens the external address (fallback_url). */
    public String getFallbackUrl() {
        return getQueryParameter("fallback_url");
    }

    /**
     * @return the screen that shows this navigation (see {@link #createFragment()}), or null
     */
    public Fragment getContent() {
        return createFragment();
    }

    /**
     * @return the "width" query parameter in pixels (as in /barcode_viewer?width=512), or 0 when
     * it is missing or not a number
     */
    public int getWidth() {
        return getIntParameter("width");
    }

    /**
     * @return the "height" query parameter in pixels, or 0 when it is missing or not a number
     */
    public int getHeight() {
        return getIntParameter("height");
    }

    /**
     * @return the "barcode_format" query parameter (as in /barcode_viewer?barcode_format=QR_CODE),
     * or null
     */
    public String getFormat() {
        return getQueryParameter("barcode_format");
    }

    /**
     * @return the picture to show, the "url" query parameter (as in /image?url=...), or null
     */
    public String getImageUrl() {
        return getQueryParameter("url");
    }

    /**
     * @return the name of the theme image to show behind the screen, the "background" query
     * parameter (as in /item?background=stage_bg), or null
     */
    public String getBackgroundKey() {
        return getQueryParameter("background");
    }

    /**
     * @return the name of a bundled res/raw file to play, the "resource" query parameter (as in
     * /video?resource=intro), or null
     */
    public String getResourceName() {
        return getQueryParameter("resource");
    }

    /**
     * @return the video to play before the screen opens, the "video_url" query parameter (a link
     * ending in ".mp4", or the name of a bundled res/raw video), or null
     */
    public String getVideoUrl() {
        return getQueryParameter("video_url");
    }

    private int getIntParameter(String name) {
        try {
            String value = getQueryParameter(name);
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The object the navigation opens: the {@code id} query parameter, or null. */
    public String getId() {
        return getQueryParameter("id");
    }

    /** Sets the {@code id} query parameter, in place of any earlier one. */
    public void setId(String id) {
        setParameter("id", id);
    }

    /** The session a screen posts to: the {@code session_id} query parameter, or null. */
    public String getTargetId() {
        return getQueryParameter("session_id");
    }

    /** Sets the {@code session_id} query parameter, in place of any earlier one. */
    public void setSessionId(String sessionId) {
        setParameter("session_id", sessionId);
    }

    private void setParameter(String parameter, String newValue) {
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!parameter.equals(name)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        uri = builder.appendQueryParameter(parameter, newValue).build();
    }

    /**
     * @return the query parameter's value, or null if the link has none (or no query at all)
     */
    /** The private social network feed's filter (query): a hash tag, with or without its '#'; null for every post. */
    public String getQuery() {
        return getQueryParameter("query");
    }

    /** The private social network post whose thread the page shows (uuid), or null. */
    public String getMessageUuid() {
        return getQueryParameter("uuid");
    }

    private String getQueryParameter(String name) {
        return uri.isHierarchical() ? uri.getQueryParameter(name) : null;
    }

    /**
     * The navigation to an object's details: its table's path with its serial, as in
     * /event?serial=42.
     */
    public MessageArguments(DataObject object) {
        this(new Uri.Builder().path("/" + object.getType())
                .appendQueryParameter("serial", String.valueOf(object.getSerial())).build());
    }

    /** The link's query parameter of the name, or "" when it has none. */
    public String getParameter(String name) {
        String value = getQueryParameter(name);
        return value != null ? value : "";
    }

    /** The object whose details this navigation opens (/event?serial=42), or null when it names none. */
    public DataObject dataObject() {
        return com.selbero.azimov.fragments.DetailsViewFragment.objectFor(uri);
    }

    /** Opens the screen to edit rather than show (its "edit_mode" query parameter). */
    public void setEditMode(boolean editMode) {
        setQueryParameter("edit_mode", String.valueOf(editMode));
    }

    /** Whether the screen opens to edit rather than show (its "edit_mode" query parameter is true). */
    public boolean isEditMode() {
        return "true".equals(getQueryParameter("edit_mode"));
    }

    /** The picture to show: its "url" query parameter, read by {@link #getImageUrl()}. */
    public void setImageUrl(String url) {
        setQueryParameter("url", url);
    }

    /** The serial of the object the screen is about (its "serial" query parameter). */
    public void setObjectId(String objectId) {
        setQueryParameter("serial", objectId);
    }

    /** The screen's "key" query parameter (a game action's key, a favourites list's key), or null. */
    public String getKey() {
        return getQueryParameter("key");
    }

    /** The barcode scanner's message over the camera picture (its "overlay_message" query parameter), or null. */
    public String getOverlayMessage() {
        return getQueryParameter("overlay_message");
    }

    /** The key of the game action the screen shows (its "key" query parameter). */
    public void setKey(String key) {
        setQueryParameter("key", key);
    }

    /** Sets the query parameter of the link in place of any earlier one; null removes it. */
    private void setQueryParameter(String name, String value) {
        Uri.Builder builder = uri.buildUpon().clearQuery();
        if (uri.isHierarchical()) {
            for (String other : uri.getQueryParameterNames()) {
                if (!other.equals(name)) {
                    for (String v : uri.getQueryParameters(other)) {
                        builder.appendQueryParameter(other, v);
                    }
                }
            }
        }
        if (value != null) {
            builder.appendQueryParameter(name, value);
        }
        uri = builder.build();
    /** Names the one item the screen opens on, as the link's "item_id" query parameter. */
    }

    public void setItemId(long itemId) {
        if (uri.isHierarchical()) {
            uri = uri.buildUpon().appendQueryParameter("item_id", String.valueOf(itemId)).build();
        }
    }

    /** Names the items the screen shows ("12,40"), as the "item_ids" query parameter; null adds none. */
    public void setItemIds(String itemIds) {
        if (itemIds != null && uri.isHierarchical()) {
            uri = uri.buildUpon().appendQueryParameter("item_ids", itemIds).build();
        }
    }

    /** The parent of an action links page's links ("parent_ref"), or null. */
    public String getParentRef() {
        return getQueryParameter("parent_ref");
    }

    /** The navigation page an action links page shows ("navigation_page_ref"), 0 when not given. */
    public int getNavigationPageRef() {
        try {
            return Integer.parseInt(getQueryParameter("navigation_page_ref"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** False when an action links page hides its links' titles ("show_title=false"). */
    public boolean hasSectionTitle() {
        return !"false".equalsIgnoreCase(getQueryParameter("show_title"));
    }

    /** The navigation to the screen of the class: the first path whose screen is of that class. */
    public static MessageArguments forClass(Class<?> screenClass) {
        for (java.util.Map.Entry<String, FragmentFactory> entry : app.core.routing.Screens.INSTANCE.getFactories().entrySet()) {
            try {
                Fragment screen = entry.getValue().createFragment(new MessageArguments(entry.getKey()));
                if (screen != null && screen.getClass() == screenClass) {
                    return new MessageArguments(entry.getKey());
                }
            } catch (RuntimeException e) {
                // a screen that cannot be made without more context is not the one
            }
        }
        return new MessageArguments("/" + screenClass.getSimpleName());
    }

    /** The item (a category's serial...) the screen shows ("value_id"), or null. */
    public String getValueId() {
        return getQueryParameter("value_id");
    }

    public void setValueId(String valueId) {
        setQueryParameter("value_id", valueId);
    }

    /** The item shown when no value id is given ("default_value_id"), or null. */
    public String getDefaultValueId() {
        return getQueryParameter("default_value_id");
    }

    /** The filter group a list opens on ("group_id"), -1 when not given. */
    public int getGroupId() {
        try {
            return Integer.parseInt(getQueryParameter("group_id"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The screen's name for its ad placement ("screen_name"), else its path. */
    public String getScreenName() {
        String name = getQueryParameter("screen_name");
        return TextUtils.isEmpty(name) ? getPath() : name;
    }

    /** The tab a tabbed screen opens on ("tab"; see getTabIndex). */
    public void setTab(String tab) {
        setQueryParameter("tab", tab);
    }

    /** The venue a map host screen opens on ("venue_id"), or -1 when it names none. */
    public long getItemId() {
        try {
            return Long.parseLong(getVenueId());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The venue a map screen shows ("venue_id"), or null. */
    public String getVenueId() {
        return getQueryParameter("venue_id");
    }

    /** Lists all the items of the category rather than its detail ("show_all"). */
    public void setShowAll(boolean showAll) {
        setQueryParameter("show_all", String.valueOf(showAll));
    }

    /** The link's path, e.g. "/schedule" (a screen's route). */
    public String getRoute() {
        return getPath();
    }

    /** The text a search screen starts with ("search_text"), "" when not given. */
    public String getSearchText() {
        String text = getQueryParameter("search_text");
        return text != null ? text : "";
    }

    /** The link, to be put in a screen's arguments under "navigation". */
    public Uri asParcelable() {
        return getNavigation();
    }

    /** The schedule's top filter category ("group_id"), -1 when not given. */
    public long getSelectedEventId() {
        return com.selbero.azimov.util.NumberUtils.parseLong(getQueryParameter("group_id"), -1L);
    }

    /** The event category the schedule opens narrowed to (as {@link #getEventRef()}), or null. */
    public String getLastEventId() {
        return getEventRef();
    }

    /** False when the link turns the schedule's filters off ("filters=false"). */
    public boolean isFilterEnabled() {
        return !"false".equalsIgnoreCase(getQueryParameter("filters"));
    }

    /** The object the link names ("serial", as {@link #setObjectId(String)} sets it), or null. */
    public String getObjectId() {
        return getQueryParameter("serial");
    }

    /** The short object types a recommendations screen lists ("object_types", as "e,a"), or null when not given. */
    public String[] getObjectTypes() {
        String types = getQueryParameter("object_types");
        return TextUtils.isEmpty(types) ? null : types.split(",");
    }

    /** The details display types a recommendations screen narrows to ("ids", as "et_speaker_type,.."), none when not given. */
    public java.util.List<String> getIds() {
        String ids = getQueryParameter("ids");
        return TextUtils.isEmpty(ids) ? new java.util.ArrayList<>() : java.util.Arrays.asList(ids.split(","));
    }

    /** The type (table) of the object the link names ("type"), or null. */
    public String getObjectType() {
        return getQueryParameter("type");
    }

    /** The attendee category an attendee list opens on ("value_id"), or null. */
    public String getCategoryArgument() {
        return getQueryParameter("value_id");
    }

    /** The account an attendee list is picked for ("account_id"), -1 when not given. */
    public int getAccountId() {
        return com.selbero.azimov.util.NumberUtils.parseLong(getQueryParameter("account_id"), -1L).intValue();
    }

    /** The tab a tabs screen opens on, by its type name ("tab"), or null. */
    /** The action the screen is opened for ("action" parameter), or null. */
    public String getAction() {
        return getQueryParameter("action");
    }

    public String getTab() {
        return getQueryParameter("tab");
    }

    /** The time zone whose discover tiles are hidden: the "always_hide_timezone" query parameter, or null. */
    public String getAlwaysHideTimezone() {
        return getQueryParameter("always_hide_timezone");
    }

    /** How long an interstitial shows, in seconds: the "duration" query parameter, 0 when missing. */
    public int getDisplayDuration() {
        return getIntParameter("duration");
    }

    /** True when the interstitial has no skip button: the "skip_hidden" query parameter. */
    public boolean isSkipHidden() {
        return "true".equalsIgnoreCase(getQueryParameter("skip_hidden"));
    }

    /**
     * The name of the theme image an interstitial shows before the navigation's screen opens: the
     * "interstitial" query parameter, or null.
     */
    public String getPicture() {
        return getQueryParameter("interstitial");
    }

    /** The navigation an interstitial opens after it: this link less the interstitial's own parameters. */
    public MessageArguments withoutInterstitial() {
        MessageArguments next = new MessageArguments(uri);
        for (String name : new String[]{"interstitial", "video_url", "duration", "skip_hidden"}) {
            next.setQueryParameter(name, null);
        }
        return next;
    }

    /** Sets the page a web screen opens ("url"). */
    public void setUrl(String url) {
        setQueryParameter("url", url);
    }
}
