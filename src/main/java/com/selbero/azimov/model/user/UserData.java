package com.selbero.azimov.model.user;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.AppIdentity;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * The signed-in user's own database for the selected event (favourites, notes, meetings...),
 * kept apart from the downloaded event database.
 */
public final class UserData {

    private static volatile UserData instance;

    private final SQLiteDatabase database;

    /** Which key the database is opened with; kept only, as the database here takes any key. */
    private com.app.reminders.feature.data.local.DatabaseKey databaseKey;

    private UserData(String eventId) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(Controller.getContext(), "user_" + eventId + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // each feature creates the tables it keeps
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        database = helper.getWritableDatabase("");
    }

    /** Opens the user database of the selected event, replacing the one open before. */
    public static synchronized void refresh() {
        instance = new UserData(AppIdentity.getAppId());
    }

    /** The user database open now, opened for the selected event on first use. */
    public static synchronized UserData getInstance() {
        if (instance == null) {
            refresh();
        }
        return instance;
    }

    /** The signed-in user's id in the selected event (-1 when none is signed in). */
    public long getUserId() {
        return com.selbero.azimov.services.SyncSession.getUserId(AppIdentity.getAppId());
    }

    /** The open database; each feature creates the tables it keeps (see onCreate). */
    public SQLiteDatabase getDatabase() {
        return database;
    }

    /** Which key the database is opened with. */
    public com.app.reminders.feature.data.local.DatabaseKey getDatabaseKey() {
        return databaseKey;
    }

    /** Sets which key the database is opened with. */
    public void setDatabaseKey(com.app.reminders.feature.data.local.DatabaseKey databaseKey) {
        this.databaseKey = databaseKey;
    }
}
