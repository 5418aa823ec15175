package com.selbero.azimov.panel;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import androidx.loader.app.LoaderManager;

import com.selbero.azimov.model.MeetingRecord;
import com.selbero.azimov.model.user.UserData;
import com.selbero.azimov.services.BackgroundExecutor;
import com.selbero.azimov.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The attendee's meetings for My Agenda: the rows of the user database's "meeting" table (none
 * while the table does not exist), read off the main thread; the change listener runs on the main
 * thread after each load.
 */
public class ItemSource {

    private volatile List<MeetingRecord> meetings = new ArrayList<>();

    private Runnable onChangeListener;

    public void setOnChangeListener(Runnable listener) {
        this.onChangeListener = listener;
    }

    /** The meetings of the last load, earliest first. */
    public Iterator<MeetingRecord> meetings() {
        return new ArrayList<>(meetings).iterator();
    }

    /** Reads the meetings again, then tells the listener. */
    public void load(LoaderManager loaderManager) {
        BackgroundExecutor.getDatabase().execute(() -> {
            List<MeetingRecord> loaded = new ArrayList<>();
            SQLiteDatabase db = UserData.getInstance().getDatabase();
            try (Cursor exists = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{"meeting"})) {
                if (exists.moveToFirst()) {
                    try (Cursor cursor = db.rawQuery("SELECT _id FROM meeting ORDER BY start_time", new String[0])) {
                        while (cursor.moveToNext()) {
                            loaded.add(new MeetingRecord(cursor.getLong(0)));
                        }
                    }
                }
            } catch (RuntimeException e) {
                Logger.warn("ItemSource", "Meetings not read", e);
            }
            meetings = loaded;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (onChangeListener != null) {
                    onChangeListener.run();
                }
            });
        });
    }
}
