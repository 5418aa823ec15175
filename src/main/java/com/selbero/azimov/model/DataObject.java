package com.selbero.azimov.model;

import com.selbero.azimov.util.CursorLoaderBuilder;
import android.content.Context;

import android.database.Cursor;

import com.selbero.azimov.objecttype.ObjectType;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's base record of the event database: one object of an object table (a session, a
 * speaker, an exhibitor...), keyed in its table by its integer serial, with its type, the name of
 * its kind ("event" for a session). Its kinds: Session, Entity, LinkedItem, Attendee.
 */
public class DataObject {

    private long serial;

    private String type;

    /**
     * An object of the given kind (its table, e.g. "event") and serial. Nothing is read from the
     * database here.
     */
    protected DataObject(String type, long serial) {
        this.type = type;
        this.serial = serial;
    }

    /** The object's key in its table. */
    public long getSerial() {
        return serial;
    }

    /** The name of the object's kind, e.g. "event" for a session. */
    public String getType() {
        return type;
    }

    /** The object's short type as recommendations name it: "e" session, "et" entity, "a" attendee, "v" venue. */
    public String getTypeShort() {
        return com.selbero.azimov.util.CursorHelper.getShortType(type);
    }

    /** The object's id as the analytics and recommendations name it: its serial as text. */
    public String objectId() {
        return String.valueOf(serial);
    }

    /** The object's canonical type ("session", "entity", "venue", "attendee"...). */
    public String objectType() {
        return CanonicalTypeKtKt.canonicalType(this);
    }

    /** The object's sub type: its details display type (e.g. "et_speaker_type"), or null. */
    public String objectSubType() {
        return readColumn("details_display_type");
    }

    /** The object's details display type (the same as {@link #objectSubType()}). */
    public String getDetailsDisplayType() {
        return objectSubType();
    }

    /** True when the object can be a favourite (its favourite type is not negative). */
    public boolean isFavoritable() {
        return getFavoriteType() >= 0;
    }

    /** The number of the user's favourite rows of the object with a status (0 or 1). */
    public int getFavoriteCount() {
        return isFavorite() ? 1 : 0;
    }

    /** The object's name, or null. */
    public String name() {
        return readColumn("name");
    }

    /** The object's serial on the backend it was synchronised from, or null. */
    public String originalSerial() {
        return readColumn("original_serial");
    }

    /**
     * Reads a text column of this object's row in its table of the event database. Null when no
     * database is open, the row is missing or the table has no such column.
     */
    protected String readColumn(String column) {
        SQLiteDatabase db = AppContext.getDatabase();
        if (db == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT " + column + " FROM " + type + " WHERE serial = ?",
                    new String[]{String.valueOf(serial)});
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            // no such table or column in this event's database
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** The object's id in the system it came from (its original serial), or null. */
    public String getExternalId() {
        return originalSerial();
    }

    /** The object's id on the backend (its original serial), else its serial as text. */
    public String getSessionId() {
        String original = originalSerial();
        return original != null ? original : objectId();
    }

    /** The object's id: its serial in its table. */
    public long getId() {
        return serial;
    }

    /** True when the object is a row of the given table ("event", "venue"...). */
    public boolean isType(String table) {
        return table != null && table.equals(type);
    }

    /** True when the object's canonical type ("attendee", "session"...) or table is the given one. */
    public boolean isOfType(String objectType) {
        return objectType != null && (objectType.equals(objectType()) || objectType.equals(type));
    }

    /** The object type of the object's table; INVALID for a table of no object type. */
    public ObjectType getObjectType() {
        switch (type) {
            case "event":
                return ObjectType.EVENT;
            case "venue":
                return ObjectType.VENUE;
            case "attendee":
                return ObjectType.ATTENDEE;
            case "event_type":
                return ObjectType.INDEX;
            default:
                return ObjectType.INVALID;
        }
    }

    /**
     * The object's id across tables, its table and serial ("event:12"), as the record store
     * knows it.
     */
    public String getGlobalId() {
        return type + ":" + serial;
    }

    /**
     * Drops what was read of the object. Its values are read from the event database on each
     * call, so there is nothing kept to drop.
     */
    public void reload() {
    }

    /**
     * The text of the object's data extension of that key (the data_extensions row whose
     * serial_ref is the object), or null.
     */
    public String getFormattedName(String key) {
        SQLiteDatabase db = AppContext.getDatabase();
        if (db == null || key == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT value FROM data_extensions WHERE serial_ref = ? AND key = ? LIMIT 1",
                    new String[]{String.valueOf(serial), key});
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            // no data extensions in this event's database
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** A text column of the object's row ("website_link"...), or null when it has none. */
    public String getStringAttribute(String column) {
        return readColumn(column);
    }

    /** Where the object's picture is stored: its picture url (see FileStorage), or null. */
    public String getImagePath() {
        return getThumbUrl();
    }

    /** The object's subtitle, or null. */
    public String getSubtitle() {
        return readColumn("subtitle");
    }

    /** The object's picture (thumbnail) url, or null. */
    public String getThumbUrl() {
        return readColumn("picture_url");
    }

    /** The url of the object's large picture, that can be zoomed into (optional column picture_big_url), or null. */
    public String getZoomUrl() {
        return readColumn("picture_big_url");
    }

    /** The picture a share of the object shows: its large picture, else its thumbnail; null when none. */
    public String getPictureUrl(Context context) {
        String url = getZoomUrl();
        return url != null && !url.isEmpty() ? url : getThumbUrl();
    }

    /** The picture a share of the app shows: the selected event's picture, else its thumbnail; null when none. */
    public static String getAppPictureUrl(Context context) {
        com.pritelor.multievent.data.EventDTO event = core.product.Product.getInstance()
                .getAppComponent(core.product.AppInfoProvider.class).getAppInfo().getEvent();
        if (event == null) {
            return null;
        }
        return event.getPictureUrl() != null ? event.getPictureUrl() : event.getPictureThumb();
    }

    /**
     * The names of the object's categories, comma separated in their sort order ("Keynote,
     * Workshop"); null when it has none. A table's categories are in "<table>_category", linked
     * through "<table>_<table>_category_links" (as event and venue are).
     */
    public String getCategories() {
        SQLiteDatabase db = AppContext.getDatabase();
        if (db == null) {
            return null;
        }
        String category = type + "_category";
        String links = type + "_" + category + "_links";
        List<String> names = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT c.name FROM " + category + " c JOIN " + links + " l ON l."
                    + category + " = c.serial WHERE l." + type + " = ? ORDER BY c.sort_order, c.name",
                    new String[]{String.valueOf(serial)});
            while (cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    names.add(cursor.getString(0));
                }
            }
        } catch (RuntimeException e) {
            // no categories for this kind of object in this event's database
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return names.isEmpty() ? null : android.text.TextUtils.join(",", names);
    }

    /**
     * True when the signed-in user has favourited the object: an active row for its serial in the
     * user database's favourites table of its kind (EventFavorites, IndexFavorites...).
     */
    public boolean isFavorite() {
        String table = getFavoritesTable();
        if (table == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = com.selbero.azimov.model.user.UserData.getInstance().getDatabase().rawQuery(
                    "SELECT 1 FROM " + table + " WHERE serial = ? AND active <> 0 LIMIT 1",
                    new String[]{String.valueOf(serial)});
            return cursor.moveToFirst();
        } catch (RuntimeException e) {
            // nothing favourited yet: the table is made on the first favourite
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** The session's registration status from the favourites (0 none, 1 registered, 2 waitlisted, 3 alternate). */
    public int getRegistrationStatus() {
        return com.selbero.azimov.model.userData.EventFavorites.getStatus(serial);
    }

    /**
     * Flips the user's favourite status of the object and tells the app (a StatusChangeEvent on
     * the bus); false when its kind has no favourites or the status could not be written.
     */
    public boolean toggleFavorite() {
        return com.selbero.azimov.view.FavoriteView.setFavorite(this, !isFavorite());
    }

    /** The user database's favourites table for the object's kind, or null when it has none. */
    public String getFavoritesTable() {
        switch (getObjectType()) {
            case EVENT:
                return "EventFavorites";
            case INDEX:
                return "IndexFavorites";
            case VENUE:
                return "VenueFavorites";
            case ATTENDEE:
                return "AttendeeFavorites";
            default:
                return null;
        }
    }

    /**
     * The object's favourite type: -1 when it can't be a favourite (its kind keeps no favourites,
     * or its favoritable column is 0), else 0.
     */
    public int getFavoriteType() {
        return getFavoritesTable() == null || "0".equals(readColumn("favoritable")) ? -1 : 0;
    }

    /** The object's access key for {@link com.selbero.azimov.model.access.AccessPolicy}: its access restriction, or null. */
    public String getAccessKey() {
        return readColumn("access_restriction");
    }

    /** True when the object's row is in the event database. */
    public boolean isVisible() {
        return exists();
    }

    /** The number of objects of its table whose parent is this one (0 for a table of no parents). */
    public int getChildCount() {
        SQLiteDatabase db = AppContext.getDatabase();
        if (db == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + type + " WHERE parent_ref = ?",
                    new String[]{String.valueOf(serial)});
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (RuntimeException e) {
            // the table has no parent_ref column
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** The name of the object's venue (its venue column), or null. */
    public String getVenueName() {
        String venue = readColumn("venue");
        return venue != null ? new DataObject("venue", Long.parseLong(venue)).name() : null;
    }

    /** The serial that the object's rows in other tables (data_extensions...) refer to. */
    public long getSerialRef() {
        return serial;
    }

    /** True when the event database holds the object's row. */
    public boolean exists() {
        return readColumn("serial") != null;
    }

    /** Opens the object's details: the object is posted on the bus, whose screens show it. */
    public void open() {
        com.selbero.azimov.model.bus.EventBus.post(this);
    }

    /** The object's own row of its table (_id, serial, name), as a list of one. */
    public CursorLoaderBuilder createLoader(Context context) {
        return new CursorLoaderBuilder(context, "SELECT serial AS _id, serial, name FROM " + type
                + " WHERE serial = ?", String.valueOf(serial));
    }

    /** The object's item rows: by default its own row, see {@link #createLoader(Context)}. */
    public CursorLoaderBuilder createItemLoader(Context context) {
        return createLoader(context);
    }

    /**
     * The object's rows of a data table (the section's table, e.g. data_extensions): every row
     * whose serial_ref is this object, with its rowid as _id. A table name that is not a plain
     * identifier loads nothing.
     */
    public CursorLoaderBuilder createLoader(String tableName) {
        Context context = com.selbero.azimov.Controller.getContext();
        if (tableName == null || !tableName.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            return CursorLoaderBuilder.create(context);
        }
        return new CursorLoaderBuilder(context, "SELECT rowid AS _id, * FROM " + tableName
                + " WHERE serial_ref = ?", String.valueOf(serial));
    }

    /**
     * The categories the object is linked to: event_category for a session, venue_category for a
     * venue (through their link tables). Other kinds have no category links: nothing is loaded.
     */
    public CursorLoaderBuilder createCategoryLoader(Context context) {
        String link;
        if ("event".equals(type)) {
            link = "SELECT c.serial AS _id, c.serial, c.name, c.picture_url FROM event_category c"
                    + " JOIN event_event_category_links l ON l.event_category = c.serial"
                    + " WHERE l.event = ? ORDER BY c.sort_order, c.name COLLATE NOCASE";
        } else if ("venue".equals(type)) {
            link = "SELECT c.serial AS _id, c.serial, c.name, c.picture_url FROM venue_category c"
                    + " JOIN venue_venue_category_links l ON l.venue_category = c.serial"
                    + " WHERE l.venue = ? ORDER BY c.sort_order, c.name COLLATE NOCASE";
        } else {
            return CursorLoaderBuilder.create(context);
        }
        return new CursorLoaderBuilder(context, link, String.valueOf(serial));
    }

    /** The object's details for the reminder and calendar screens. */
    public com.selbero.azimov.contract.ItemDetails getDetails() {
        return new ObjectDetails(this);
    }

    /** The serial of the row of the table whose original_serial (its backend id) is given, -1 when none has it. */
    protected static long idFromOriginalSerial(String table, String originalSerial) {
        SQLiteDatabase db = AppContext.getDatabase();
        if (db == null || originalSerial == null) {
            return -1;
        }
        try (Cursor cursor = db.rawQuery("SELECT serial FROM " + table + " WHERE original_serial = ?", new String[]{originalSerial})) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } catch (RuntimeException e) {
            // the table has no original_serial column
            return -1;
        }
    }

    /** The object's value of that column of its row (e.g. "badge_text"), or null. */
    public String getMeta(String key) {
        return readColumn(key);
    }

    /** The text a share of the object sends: its share message (name, event and link). */
    public String getText(Context context) {
        return new ShareDataBuilder(context, this).getSmsText();
    }

    /** True when the object's row is in the event database. */
    public boolean isValid() {
        return exists();
    }

    /**
     * The object of that table ("event", "event_type", "venue", "attendee", "advertisement") and
     * serial, or null for a table of no kind of object.
     */
    public static DataObject find(String table, int serial) {
        if (table == null) {
            return null;
        }
        switch (table) {
            case "event":
                return new Session(serial);
            case "event_type":
                return new Entity(serial);
            case "venue":
                return new LinkedItem(serial);
            case "attendee":
                return new Attendee(serial);
            case "advertisement":
                return new Advertisement(serial);
            default:
                return null;
        }
    }

    /**
     * The discover screen's tiles, from the event database's "discover" table in sort order:
     * object_type, object_ref, title, image_url, type, sub_type, layout_type, badge, bar_color.
     */
    private static final String DISCOVER = "SELECT object_type, object_ref, title, image_url, type, sub_type,"
            + " layout_type, badge, bar_color FROM discover";

    /**
     * The discover tiles, less those of the time zone given (the table's time_zone column); an
     * SQLException when the table has no time_zone column.
     */
    public static Cursor queryDiscover(com.selbero.azimov.util.ConfigStore xml, String hiddenTimeZone) {
        return xml.getDatabase().rawQuery(DISCOVER + " WHERE time_zone IS NULL OR time_zone <> ? ORDER BY sort_order",
                new String[]{hiddenTimeZone != null ? hiddenTimeZone : ""});
    }

    /** All the discover tiles, or null when the event database has no discover table. */
    public static Cursor queryDiscover(com.selbero.azimov.util.ConfigStore xml) {
        try {
            return xml.getDatabase().rawQuery(DISCOVER + " ORDER BY sort_order", (String[]) null);
        } catch (net.sqlcipher.SQLException e) {
            return null;
        }
    }
}
