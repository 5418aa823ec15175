package com.selbero.azimov.model;

/**
 * An attendee of the event: a row of the event database's "attendee" table.
 */
public class Attendee extends DataObject {

    /** The Attendee with the given serial; nothing is read from the database here. */
    public Attendee(long serial) {
        super("attendee", serial);
    }

    /**
     * The attendee's name: their first and last name (the signed-in attendee's saved ones, else
     * their row's own), "" when they have none.
     */
    public String name() {
        String first = getFirstName();
        String last = getLastName();
        return ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
    }

    /** An attendee row's name: its first and last name. */
    private static final String NAME = "TRIM(COALESCE(attendee.first_name, '') || ' ' || COALESCE(attendee.last_name, ''))";

    /** Attendees whose name or detail sections hold every word of the query. */
    public static com.selbero.azimov.util.CursorLoaderBuilder search(android.content.Context context, String query) {
        java.util.List<String> args = new java.util.ArrayList<>();
        String where = SearchCursors.matching("attendee", query, args).replace("attendee.name", NAME);
        return new com.selbero.azimov.util.CursorLoaderBuilder(context, ROWS + " WHERE " + where
                + " ORDER BY name COLLATE NOCASE", args.toArray(new String[0]));
    }

    /** The rows of attendees: serial as _id, and the name. */
    private static final String ROWS = "SELECT attendee.serial AS _id, attendee.serial, " + NAME + " AS name FROM attendee";

    /**
     * The attendees of a category (all attendees for -1), by name; the attendee of recipientId
     * (the account the list is picked for, may be null) is left out.
     */
    public static com.selbero.azimov.util.CursorLoaderBuilder createLoader(android.content.Context context,
            long categorySerial, String recipientId) {
        java.util.List<String> args = new java.util.ArrayList<>();
        StringBuilder sql = new StringBuilder(ROWS).append(" WHERE 1 = 1");
        if (categorySerial != -1) {
            sql.append(" AND attendee.serial IN (SELECT attendee FROM attendee_attendee_category_links WHERE attendee_category = ?)");
            args.add(String.valueOf(categorySerial));
        }
        if (recipientId != null) {
            sql.append(" AND attendee.serial <> ?");
            args.add(recipientId);
        }
        sql.append(" ORDER BY name COLLATE NOCASE");
        return new com.selbero.azimov.util.CursorLoaderBuilder(context, sql.toString(), args.toArray(new String[0]));
    }

    /** The attendees the signed-in user (userId; none: no rows) has starred, by name. */
    public static com.selbero.azimov.util.CursorLoaderBuilder createFavoritesQuery(android.content.Context context, String userId) {
        return createFavoritesQuery(context, userId, null);
    }

    /**
     * The attendees the signed-in user has starred, by name; statuses (may be null) narrows them
     * to favourites of those statuses (their "active" values).
     */
    public static com.selbero.azimov.util.CursorLoaderBuilder createFavoritesQuery(android.content.Context context,
            String userId, String[] statuses) {
        return new FavoritesLoader(context, userId, statuses);
    }

    /** Reads the starred serials from the user database as it loads, then their rows from the event database. */
    private static final class FavoritesLoader extends com.selbero.azimov.util.CursorLoaderBuilder {

        private final String userId;

        private final String[] statuses;

        FavoritesLoader(android.content.Context context, String userId, String[] statuses) {
            super(context, (String) null);
            this.userId = userId;
            this.statuses = statuses;
        }

        @Override
        public android.database.Cursor loadInBackground() {
            java.util.List<String> serials = new java.util.ArrayList<>();
            if (userId != null) {
                net.sqlcipher.database.SQLiteDatabase db = com.selbero.azimov.model.user.UserData.getInstance().getDatabase();
                com.selbero.azimov.model.userData.EventFavorites.createTable(db, "AttendeeFavorites");
                String where = statuses == null || statuses.length == 0 ? "active <> 0"
                        : "active IN (" + android.text.TextUtils.join(",", java.util.Collections.nCopies(statuses.length, "?")) + ")";
                try (android.database.Cursor cursor = db.rawQuery("SELECT serial FROM AttendeeFavorites WHERE " + where,
                        statuses == null || statuses.length == 0 ? new String[0] : statuses)) {
                    while (cursor.moveToNext()) {
                        serials.add(cursor.getString(0));
                    }
                }
            }
            String in = android.text.TextUtils.join(",", java.util.Collections.nCopies(serials.size(), "?"));
            return new com.selbero.azimov.util.CursorLoaderBuilder(getContext(), ROWS + " WHERE attendee.serial IN (" + in
                    + ") ORDER BY name COLLATE NOCASE", serials.toArray(new String[0])).loadInBackground();
        }
    }

    /** The serial of the attendee with the backend id, -1 when none. */
    public static long getIdFromSerial(String originalSerial) {
        return idFromOriginalSerial("attendee", originalSerial);
    }

    /** The attendee's first name (the signed-in attendee's saved one, else the first_name column), null when unknown. */
    public String getFirstName() {
        String saved = savedProfileField("first_name");
        return saved.isEmpty() ? getStringAttribute("first_name") : saved;
    }

    /** The attendee's last name (the signed-in attendee's saved one, else the last_name column), null when unknown. */
    public String getLastName() {
        String saved = savedProfileField("last_name");
        return saved.isEmpty() ? getStringAttribute("last_name") : saved;
    }

    /** The attendee's picture url (the signed-in attendee's saved one, else the picture_url column), null when unknown. */
    @Override
    public String getThumbUrl() {
        String saved = savedProfileField("picture_url");
        return saved.isEmpty() ? super.getThumbUrl() : saved;
    }

    /**
     * A field of the profile the signed-in user saved (their user data, see
     * AppSettings.updateProfile) when this is their attendee record; "" otherwise or when unset.
     */
    private String savedProfileField(String key) {
        if (getSerial() != com.selbero.azimov.services.AppSettings.getInstance().getCurrentAttendeeId()) {
            return "";
        }
        String value = com.selbero.azimov.services.SyncSession.getUserData(key);
        return value == null ? "" : value;
    }
}
