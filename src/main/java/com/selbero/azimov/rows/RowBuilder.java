package com.selbero.azimov.rows;

import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.contract.SectionItem;
import com.selbero.azimov.detail.header.CategorySection;
import com.selbero.azimov.detail.header.CursorSection;
import com.selbero.azimov.detail.header.DescriptionSection;
import com.selbero.azimov.detail.header.DirectionsSection;
import com.selbero.azimov.detail.header.EventCursorSection;
import com.selbero.azimov.detail.header.EventLinkSection;
import com.selbero.azimov.detail.header.EventListSection;
import com.selbero.azimov.detail.header.EventListSection2;
import com.selbero.azimov.detail.header.EventOrIndexSection;
import com.selbero.azimov.detail.header.FavoriteSection2;
import com.selbero.azimov.detail.header.HeaderSectionImpl;
import com.selbero.azimov.detail.header.LaunchActionSection;
import com.selbero.azimov.detail.header.LinkedItemsSection;
import com.selbero.azimov.detail.header.LiveStreamSection;
import com.selbero.azimov.detail.header.LivePollsSection;
import com.selbero.azimov.detail.header.LongTitleHeaderSection;
import com.selbero.azimov.detail.header.MeridianMapRow;
import com.selbero.azimov.detail.header.ModelListSection;
import com.selbero.azimov.detail.header.NotesRow;
import com.selbero.azimov.detail.header.NullSection;
import com.selbero.azimov.detail.header.ReminderSection;
import com.selbero.azimov.detail.header.ScheduleSection;
import com.selbero.azimov.detail.header.SessionAvailabilitySection;
import com.selbero.azimov.detail.header.ShareSection;
import com.selbero.azimov.detail.header.TagsSection;
import com.selbero.azimov.detail.header.TicketsSection;
import com.selbero.azimov.detail.header.VenueEventsSection;
import com.selbero.azimov.detail.header.VenueMapSection;
import com.selbero.azimov.detail.header.WebLinkSection;
import com.selbero.azimov.detail.header.ZoomImageSection;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.LinkedItem;
import com.selbero.azimov.model.DetailsSection;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.model.ThumbnailUrls;
import com.selbero.azimov.panel.AnswerCollector;
import com.selbero.azimov.services.FeatureService;
import com.selbero.azimov.util.CursorHelper;
import com.selbero.azimov.util.MapSupport;
import com.selbero.azimov.util.Permissions;
import core.product.Product;
import app.sections.SectionComponent;
import app.tabs.fragment.FragmentProvider;
import app.tabs.fragment.TabHost;

import kotlin.jvm.functions.Function3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for classes building rows
 */
public class RowBuilder {
    /**
     * the data object for this builder
     */
    protected final DataObject dataObject;
    /**
     * the data source for this builder
     */
    protected final BottomBarHost dataSource;
    /**
     * A type registry to associate section style names
     * to implementations.
     */
    protected final SectionComponent typeRegistry;
    /**
     * the feedback helper shared for multiple rows
     */
    protected AnswerCollector feedbackHelper;
    /**
     * the database cursor
     */
    protected Cursor cursor;

    /**
     * Default constructor
     *
     * @param dataObject the data object to build for
     * @param dataSource the data source for the rows
     * @deprecated Use constructor with a supplied {@link SectionComponent} type registry.
     */
    @Deprecated
    public RowBuilder(DataObject dataObject, BottomBarHost dataSource) {
        // The registry comes from the Product singleton here, rather than from the caller.
        this(dataObject, dataSource, Product.getInstance().getComponent(SectionComponent.class));
    }

    /**
     * Always returns a non-null object. Empty or malformed extras give an empty JSONObject, so
     * has() checks on it simply return false.
     */
    private static JSONObject parseExtras(String extras) {
        JSONObject o = new JSONObject();
        if (!TextUtils.isEmpty(extras)) {
            try {
                o = new JSONObject(extras);
            } catch (JSONException e) {
                // DO NOTHING
            }
        }

        return o;
    }

    private JSONObject readExtrasJson() {
        // Cursor columns used by this builder are 2 style name, 3 content, 4 extras JSON and 5
        // feature name. The query projection must keep this order.
        return parseExtras(cursor.getString(4));
    }

    /**
     * Maps built-in section types to rows. An unhandled type yields a NullSection, never null.
     * HEADER and HEADER_CENTERED_TITLE both go through createHeaderRow, so an override there
     * applies to both.
     */
    protected SectionItem createRowForType(DetailsSection.Style type) {
        final SectionItem sectionItem;
        switch (type) {
            case HEADER:
                sectionItem = createHeaderRow();
                break;
            case HEADER_CENTERED_TITLE:
                sectionItem = createHeaderRow();
                break;
            case HEADER_LONGBREATHED_TITLE_AND_CATEGORY:
                sectionItem = new LongTitleHeaderSection(cursor, dataSource, dataObject);
                break;
            case DESCRIPTION_SHOW_MORE:
                sectionItem = new DescriptionSection(cursor, dataSource, dataObject);
                break;
            case ADD_FAVORITE:
                sectionItem = new FavoriteSection2(cursor, dataSource, dataObject);
                break;
            case SCHEDULE:
                sectionItem = new ScheduleSection(cursor, dataSource, dataObject);
                break;
            case NOTES:
                sectionItem = new NotesRow(cursor, dataSource, dataObject);
                break;
            case PARENT_OBJS:
                sectionItem = new EventListSection(cursor, dataSource, dataObject);
                break;
            case VENUE_MAP:
                // The venue map and subvenue map go through overridable factory methods rather
                // than direct construction.
                sectionItem = createVenueMapRow();
                break;
            case PARTICIPANTS:
                sectionItem = new VenueEventsSection(cursor, dataSource, dataObject);
                break;
            case SESSION_LIVE_STREAM:
                sectionItem = new LiveStreamSection(cursor, dataSource, dataObject);
                break;
            case SESSION_LIVE_POLLS:
                sectionItem = new LivePollsSection(cursor, dataSource, dataObject);
                break;
            case ACTION_ADDRESS:
                sectionItem = new DirectionsSection(cursor, dataSource, dataObject);
                break;
            case ACTION_TICKETS:
                sectionItem = new TicketsSection(cursor, dataSource, dataObject);
                break;
            case SHARE:
                sectionItem = new ShareSection(cursor, dataSource, dataObject);
                break;
            case CATEGORIES:
                sectionItem = new CategorySection(cursor, dataSource, dataObject);
                break;
            case SUBEVENTS:
                sectionItem = new EventListSection2(cursor, dataSource, dataObject);
                break;
            case SUBVENUES:
                sectionItem = new CursorSection(cursor, dataSource, dataObject);
                break;
            case SHARE_MY_SCHEDULE:
                sectionItem = new com.selbero.azimov.detail.header.FriendsSection(cursor, dataSource, dataObject);
                break;
            case ADD_REMINDER:
                sectionItem = new ReminderSection(cursor, dataSource, dataObject);
                break;
            case SUBINDEX_COMBINED:
                sectionItem = new ModelListSection(cursor, dataSource, dataObject);
                break;
            case SUBINDEX_BY_GROUP:
                sectionItem = new com.selbero.azimov.detail.header.RecentListSection(cursor, dataSource, dataObject);
                break;
            case TAGS:
                sectionItem = new TagsSection(cursor, dataSource, dataObject);
                break;
            case SPONSORS:
                sectionItem = new EventOrIndexSection(cursor, dataSource, dataObject);
                break;
            case ACTION_LAUNCH_EXTERNAL:
                sectionItem = new LaunchActionSection(cursor, dataSource, dataObject);
                break;
            case FRIEND_COMMON_FAVORITES:
                sectionItem = new com.selbero.azimov.detail.header.FavoriteSection(cursor, dataSource, dataObject);
                break;
            case FRIEND_SCHEDULE:
                sectionItem = new EventLinkSection(cursor, dataSource, dataObject);
                break;
            case RELATED:
                sectionItem = new EventCursorSection(cursor, dataSource, dataObject);
                break;
            case SUBVENUES_MAP:
                sectionItem = createSubvenuesMapRow();
                break;
            default:
                sectionItem = new NullSection();
                break;
        }

        return sectionItem;
    }

    private SectionItem findRowFactory(final String styleName) {
        // Providers registered under a style name take precedence over the built-in types. Returns
        // null when none is registered.
        final Function3<Cursor, BottomBarHost, DataObject, SectionItem> sectionProvider = typeRegistry.getSectionProviders().getSectionProvider(styleName);
        return sectionProvider != null ? sectionProvider.invoke(cursor, dataSource, dataObject) : null;
    }

    private SectionItem buildRow() {
        // Rows with content, a url or a feedback set take the standard path. All others take the
        // fallback path.
        return hasDisplayContent() ? createStandardRow() : createFallbackRow();
    }

    /**
     * Create a row according to a cursor row
     *
     * @param cursor the database cursor
     *
     * @return the section item
     */
    public SectionItem createRow(Cursor cursor) {
        // store the cursor locally
        this.cursor = cursor;

        // default implementation returns null if the row is
        // not shown
        SectionItem item = null;
        if (shouldShow()) {
            item = buildRow();
        }

        return item;
    }

    /**
     * Creates standard row for normalised data, this is max flexible and is good to use by default
     *
     * @return row
     */
    protected SectionItem createStandardRow() {
        // the default implementation
        // returns a web link row
        final String style = cursor.getString(2);
        // The order is: registered provider first, then FEEDBACK becomes an availability section,
        // a description its description section, and any other style becomes a web link section.
        final SectionItem create = findRowFactory(style);
        if (create == null) {
            DetailsSection.Style type = typeRegistry.findSectionStyle(style).getType();
            if (type == DetailsSection.Style.DESCRIPTION_SHOW_MORE) {
                return createRowForType(type);
            }
            if (type == DetailsSection.Style.FEEDBACK) {
                // Created once and shared by every feedback row this builder creates.
                if (feedbackHelper == null) {
                    feedbackHelper = new AnswerCollector();
                }
                return new SessionAvailabilitySection(cursor, dataSource, dataObject, feedbackHelper);
            }
            return new WebLinkSection(cursor, dataSource, dataObject);
        }

        return create;
    }

    /**
     * @return true if database row either has content, URI or feedback id
     */
    private boolean hasDisplayContent() {
        String content = cursor.getString(3);
        final JSONObject extras = readExtrasJson();
        final boolean display;
        // Any one of the three is enough. For example, empty content with extras {"url": ...}
        // still counts as displayable.
        if (!TextUtils.isEmpty(content) || extras.has("url") || extras.has("feedback_set")) {
            display = true;
        } else {
            display = false;
        }

        return display;
    }

    /**
     * @return row to display stand alone content
     */
    private SectionItem createFallbackRow() {
        // make sure this is a section
        final String style = cursor.getString(2);
        // Without content, a registered provider is still tried before the built-in type mapping.
        final SectionItem create = findRowFactory(style);
        if (create == null) {
            // fall back to the built-in section type
            return createRowForType(typeRegistry.findSectionStyle(style)
                    .getType());
        }

        return create;
    }

    /**
     * Factory method for header rows
     *
     * @return the header row new instance
     */
    protected HeaderSectionImpl createHeaderRow() {
        return new HeaderSectionImpl(cursor, dataSource, dataObject);
    }

    /**
     * Factory method for creating venue map row
     * for a linked item
     * <p>
     * Row supports both Meridian map and image.
     *
     * @return the created row
     * @deprecated
     */
    @Deprecated
    protected SectionItem createVenueMapRow() {
        // the registered map providers are only iterated
        for (FragmentProvider geoMap : Product.getInstance().getComponent(TabHost.class).getFragmentProviders().getProviders()) {
        }
        // A Meridian map is preferred only when maps are enabled and the linked item has a custom
        // map.
        if (Permissions.getInstance().isMapEnabled() && hasVenueMap()) {
            return new MeridianMapRow(cursor, dataSource, dataObject);
        }

        // only a linked item can provide a venue map image
        final LinkedItem linkedItem = CursorHelper.toLinkedItem(dataObject);
        // Only a linked item can supply a map image URL. Other objects skip the zoom image.
        String imageUrl = null;
        if (linkedItem != null) {
            imageUrl = ThumbnailUrls.getMapUrl(linkedItem.getSerial());
        }

        // A zoom image is used when MapSupport accepts the URL. Otherwise the default venue map
        // section is shown.
        if (linkedItem != null && MapSupport.isSupported(imageUrl)) {
            return new ZoomImageSection(cursor, dataSource, dataObject);
        }

        // test if to show default venue map
        return new VenueMapSection(cursor, dataSource, dataObject);
    }

    /**
     * @return row to display sub venues map
     */
    protected SectionItem createSubvenuesMapRow() {
        // Without map permission or map items, the row is hidden through a NullSection.
        if (Permissions.getInstance().isMapEnabled() && hasSubvenueMap()) {
            return new LinkedItemsSection(cursor, dataSource, dataObject);
        }

        return new NullSection();
    }

    /**
     * Method to override if venue (linked item) has a custom map
     *
     * @return true if map exists
     */
    @Deprecated
    protected boolean hasVenueMap() {
        boolean ret = false;

        final LinkedItem linkedItem = CursorHelper.toLinkedItem(dataObject);
        if (linkedItem != null && linkedItem.hasCustomMap()) {
            ret = true;
        }

        return ret;
    }

    /**
     * Method to override if linked item has a list of map items to use as a map guide (wayfinding)
     *
     * @return true if map items are provided
     */
    protected boolean hasSubvenueMap() {
        boolean ret = false;

        final LinkedItem linkedItem = CursorHelper.toLinkedItem(dataObject);
        if (linkedItem != null && linkedItem.hasMapItems()) {
            ret = true;
        }

        return ret;
    }

    /**
     * Whether to show a row
     *
     * @return true if you should show the row
     */
    protected boolean shouldShow() {
        // Column 5 names the feature that gates this row. A disabled feature hides it.
        boolean show = isEnabled(cursor.getString(5));

        if (show) {
            // reminder is Event only
            if (!(dataObject instanceof Session)) {
                // ADD_REMINDER rows are dropped for any object that is not a Session.
                final String style = cursor.getString(2);
                if (typeRegistry.findSectionStyle(style)
                        .getType() == DetailsSection.Style.ADD_REMINDER) {
                    show = false;
                }
            }
        }

        return show;
    }

    /**
     * Check if feature enabled (for booleans we obtain enabled/disabled directly)
     *
     * @param featureName the feature name
     *
     * @return true if enabled
     */
    protected boolean isEnabled(String featureName) {
        // Uses whatever context the Controller holds at call time.
        return FeatureService.getInstance()
                .isEnabled(Controller.getContext(), featureName);
    }

    /**
     * Constructor to be used is the type is available
     *
     * @param dataObject the data object
     * @param dataSource the data source
     * @param typeRegistry section type declarations, required for building items
     */
    public RowBuilder(DataObject dataObject, BottomBarHost dataSource, SectionComponent typeRegistry) {
        // The cursor and feedbackHelper start null. They are set by createRow and on first
        // feedback row.
        this.dataObject = dataObject;
        this.dataSource = dataSource;
        this.typeRegistry = typeRegistry;
    }
}
