package com.selbero.azimov.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;

import com.selbero.azimov.Controller;
import com.selbero.azimov.contract.ItemDetails;
import com.selbero.azimov.model.ObjectDetails;
import com.selbero.azimov.model.user.UserData;
import com.selbero.azimov.services.BackgroundExecutor;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The attendee's reminders and device-calendar entries for the event's items. Each item may have
 * its own reminder (minutes before its start) and an entry in the device calendar, kept in the user
 * database's "reminders" table; a reminder and a calendar choice can also be applied to all items.
 * Calendar work runs on the database thread; the callbacks run on the main thread. The calendar
 * permissions must be granted before calling the add, remove and reminder methods.
 */
public final class CalendarUtils {

    private static final String TAG = "CalendarUtils";

    private static final String TABLE = "reminders";

    private static final String PREFS = "reminders";

    private static final String APPLY_ALL_REMINDER = "apply_all_reminder";

    private static final String CALENDAR_CHOICE = "calendar_choice";

    private static SQLiteDatabase preparedDatabase;

    private CalendarUtils() {
    }

    /** Called once an apply-all reminder is stored and set on the calendar entries. */
    public interface ReminderCallback {
        void onResult();
    }

    /** Called once items are added to the calendar. */
    public interface AddCallback {
        void onResult();
    }

    /** Called once items are removed from the calendar. */
    public interface RemoveCallback {
        void onResult();
    }

    // The apply-all choices

    /** The reminder applied to all items, in minutes before their start; -1 for none. */
    public static int getApplyAllReminder() {
        return prefs().getInt(APPLY_ALL_REMINDER, -1);
    }

    /** True when all items were added to the calendar, false when all were removed, null when neither. */
    public static Boolean getCalendarChoice() {
        SharedPreferences prefs = prefs();
        return prefs.contains(CALENDAR_CHOICE) ? prefs.getBoolean(CALENDAR_CHOICE, false) : null;
    }

    /** Records that all items were added to (true) or removed from (false) the calendar. */
    public static void setCalendarChoice(boolean addAll) {
        prefs().edit().putBoolean(CALENDAR_CHOICE, addAll).apply();
    }

    /**
     * Applies the reminder to all items: it is stored as the apply-all reminder and set on the
     * calendar entry of every item that has no reminder of its own.
     */
    public static void setReminder(Context context, final int minutes, final ReminderCallback callback) {
        final Context app = context.getApplicationContext();
        prefs().edit().putInt(APPLY_ALL_REMINDER, minutes).apply();
        BackgroundExecutor.getDatabase().execute(() -> {
            for (Row row : rows()) {
                if (row.ownReminder == null && row.entryId >= 0) {
                    setEntryReminder(app, row.entryId, minutes);
                }
            }
            onMain(callback::onResult);
        });
    }

    // The calendar entries

    /** Adds every item the attendee keeps reminders for to the calendar. */
    public static void addEvent(Context context, AddCallback callback) {
        final Context app = context.getApplicationContext();
        BackgroundExecutor.getDatabase().execute(() -> {
            for (Row row : rows()) {
                if (row.entryId < 0) {
                    addEntry(app, row.details());
                }
            }
            onMain(callback::onResult);
        });
    }

    /** Adds the items to the calendar (those that are in it already stay as they are). */
    public static void addEvent(Context context, AddCallback callback, List<ItemDetails> items) {
        final Context app = context.getApplicationContext();
        final List<ItemDetails> list = new ArrayList<>(items);
        BackgroundExecutor.getDatabase().execute(() -> {
            for (ItemDetails item : list) {
                if (item instanceof ObjectDetails) {
                    ObjectDetails details = (ObjectDetails) item;
                    if (getCalendarEntry(details.getObjectType(), details.getEventId()) < 0) {
                        addEntry(app, details);
                    }
                }
            }
            onMain(callback::onResult);
        });
    }

    /** Removes every item's entry from the calendar. */
    public static void removeEvent(Context context, RemoveCallback callback) {
        final Context app = context.getApplicationContext();
        BackgroundExecutor.getDatabase().execute(() -> {
            for (Row row : rows()) {
                if (row.entryId >= 0) {
                    removeEntry(app, row.type, row.serial, row.entryId);
                }
            }
            onMain(callback::onResult);
        });
    }

    /** Removes the items' entries from the calendar. */
    public static void removeEvent(Context context, RemoveCallback callback, List<ItemDetails> items) {
        final Context app = context.getApplicationContext();
        final List<ItemDetails> list = new ArrayList<>(items);
        BackgroundExecutor.getDatabase().execute(() -> {
            for (ItemDetails item : list) {
                if (item instanceof ObjectDetails) {
                    ObjectDetails details = (ObjectDetails) item;
                    long entryId = getCalendarEntry(details.getObjectType(), details.getEventId());
                    if (entryId >= 0) {
                        removeEntry(app, details.getObjectType(), details.getEventId(), entryId);
                    }
                }
            }
            onMain(callback::onResult);
        });
    }

    /** The name of the calendar that holds the item's entry, or "" when it has none. */
    public static String getCalendarName(Context context, ItemDetails item) {
        if (!(item instanceof ObjectDetails)) {
            return "";
        }
        ObjectDetails details = (ObjectDetails) item;
        long entryId = getCalendarEntry(details.getObjectType(), details.getEventId());
        if (entryId < 0) {
            return "";
        }
        try (Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, entryId),
                new String[]{CalendarContract.Events.CALENDAR_DISPLAY_NAME}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        } catch (RuntimeException e) {
            Logger.warn(TAG, "Unable to read the calendar of entry " + entryId, e);
            return "";
        }
    }

    /** Opens the item's calendar entry in the calendar app. */
    public static void openCalendarEvent(Context context, ItemDetails item) {
        if (!(item instanceof ObjectDetails)) {
            return;
        }
        ObjectDetails details = (ObjectDetails) item;
        long entryId = getCalendarEntry(details.getObjectType(), details.getEventId());
        if (entryId >= 0) {
            Intent view = new Intent(Intent.ACTION_VIEW,
                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, entryId));
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(view);
        }
    }

    /** Sets the item's current reminder on its calendar entry, if it has one. */
    public static void updateEntryReminder(Context context, final ObjectDetails details) {
        final Context app = context.getApplicationContext();
        final long entryId = getCalendarEntry(details.getObjectType(), details.getEventId());
        if (entryId >= 0) {
            final int minutes = details.getReminder();
            BackgroundExecutor.getDatabase().execute(() -> setEntryReminder(app, entryId, minutes));
        }
    }

    // The store

    /** The item's own reminder in minutes, or null when it has none. */
    public static Integer getOwnReminder(String type, long serial) {
        try (Cursor cursor = database().rawQuery("SELECT reminder FROM " + TABLE
                + " WHERE object_type = ? AND object_serial = ?", new String[]{type, String.valueOf(serial)})) {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : null;
        }
    }

    /** Stores the item's own reminder; null drops it. */
    public static void setOwnReminder(String type, long serial, Integer minutes) {
        ensureRow(type, serial);
        ContentValues values = new ContentValues();
        values.put("reminder", minutes);
        database().update(TABLE, values, "object_type = ? AND object_serial = ?",
                new String[]{type, String.valueOf(serial)});
    }

    /** The id of the item's entry in the device calendar, or -1 when it has none. */
    public static long getCalendarEntry(String type, long serial) {
        try (Cursor cursor = database().rawQuery("SELECT calendar_entry FROM " + TABLE
                + " WHERE object_type = ? AND object_serial = ?", new String[]{type, String.valueOf(serial)})) {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : -1;
        }
    }

    private static void setCalendarEntry(String type, long serial, Long entryId) {
        ensureRow(type, serial);
        ContentValues values = new ContentValues();
        values.put("calendar_entry", entryId);
        database().update(TABLE, values, "object_type = ? AND object_serial = ?",
                new String[]{type, String.valueOf(serial)});
    }

    private static void ensureRow(String type, long serial) {
        ContentValues row = new ContentValues();
        row.put("object_type", type);
        row.put("object_serial", serial);
        database().insertWithOnConflict(TABLE, null, row, android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** One item the store knows. */
    private static final class Row {
        String type;
        long serial;
        Integer ownReminder;
        long entryId;

        ObjectDetails details() {
            return new ObjectDetails("meeting".equals(type) ? new com.selbero.azimov.model.MeetingRecord(serial)
                    : new com.selbero.azimov.model.DataObject(type, serial) {
            });
        }
    }

    private static List<Row> rows() {
        List<Row> rows = new ArrayList<>();
        try (Cursor cursor = database().rawQuery("SELECT object_type, object_serial, reminder, calendar_entry FROM "
                + TABLE, (String[]) null)) {
            while (cursor.moveToNext()) {
                Row row = new Row();
                row.type = cursor.getString(0);
                row.serial = cursor.getLong(1);
                row.ownReminder = cursor.isNull(2) ? null : cursor.getInt(2);
                row.entryId = cursor.isNull(3) ? -1 : cursor.getLong(3);
                rows.add(row);
            }
        }
        return rows;
    }

    // The device calendar

    private static void addEntry(Context context, ObjectDetails details) {
        long calendarId = findCalendar(context);
        if (calendarId < 0) {
            Logger.warn(TAG, "No writable calendar on the device");
            return;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, details.getTitle());
        event.put(CalendarContract.Events.EVENT_LOCATION, details.getLocation());
        event.put(CalendarContract.Events.DESCRIPTION, details.getSubtitle());
        event.put(CalendarContract.Events.DTSTART, details.getStart());
        event.put(CalendarContract.Events.DTEND, details.getEnd());
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        try {
            Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (uri != null) {
                long entryId = ContentUris.parseId(uri);
                setCalendarEntry(details.getObjectType(), details.getEventId(), entryId);
                setEntryReminder(context, entryId, details.getReminder());
            }
        } catch (RuntimeException e) {
            Logger.warn(TAG, "Unable to add " + details.getEventId() + " to the calendar", e);
        }
    }

    private static void removeEntry(Context context, String type, long serial, long entryId) {
        try {
            context.getContentResolver().delete(
                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, entryId), null, null);
        } catch (RuntimeException e) {
            Logger.warn(TAG, "Unable to remove calendar entry " + entryId, e);
        }
        setCalendarEntry(type, serial, null);
    }

    /** Replaces the entry's alerts by one alert the minutes before its start; none for -1. */
    private static void setEntryReminder(Context context, long entryId, int minutes) {
        ContentResolver resolver = context.getContentResolver();
        try {
            resolver.delete(CalendarContract.Reminders.CONTENT_URI,
                    CalendarContract.Reminders.EVENT_ID + " = ?", new String[]{String.valueOf(entryId)});
            if (minutes >= 0) {
                ContentValues reminder = new ContentValues();
                reminder.put(CalendarContract.Reminders.EVENT_ID, entryId);
                reminder.put(CalendarContract.Reminders.MINUTES, minutes);
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            }
        } catch (RuntimeException e) {
            Logger.warn(TAG, "Unable to set the reminder of calendar entry " + entryId, e);
        }
    }

    /** The primary calendar the app may write to, else the first such; -1 when there is none. */
    private static long findCalendar(Context context) {
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.IS_PRIMARY},
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, null)) {
            long found = -1;
            while (cursor != null && cursor.moveToNext()) {
                if (found < 0 || cursor.getInt(1) == 1) {
                    found = cursor.getLong(0);
                }
                if (cursor.getInt(1) == 1) {
                    break;
                }
            }
            return found;
        } catch (RuntimeException e) {
            Logger.warn(TAG, "Unable to list the calendars", e);
            return -1;
        }
    }

    private static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static SharedPreferences prefs() {
        return Controller.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The open user database, with the table made if it is missing. */
    private static synchronized SQLiteDatabase database() {
        SQLiteDatabase db = UserData.getInstance().getDatabase();
        if (db != preparedDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                    + "object_type TEXT NOT NULL, "
                    + "object_serial INTEGER NOT NULL, "
                    + "reminder INTEGER, "
                    + "calendar_entry INTEGER, "
                    + "PRIMARY KEY (object_type, object_serial))");
            preparedDatabase = db;
        }
        return db;
    }
}
