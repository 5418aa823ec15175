package com.selbero.azimov.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.selbero.azimov.model.AppContext;
import com.selbero.azimov.model.Message2;
import com.selbero.azimov.model.MessageEntity;
import com.selbero.azimov.model.MessageThread;
import com.selbero.azimov.model.PsnMessage;
import com.selbero.azimov.services.SyncService;
import com.selbero.azimov.util.HashTags;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The private social network's posts and their comment threads as the device keeps them, in the
 * event database's psn_message, psn_comment and psn_hash_tag tables: those MessageService fetched
 * and those written here, not yet sent (pending). Every change moves the version on, so a list
 * reloads only when something changed.
 */
public class MessageRepository {

    private static final MessageRepository INSTANCE = new MessageRepository();

    private static volatile int version;

    /** The feed's hash tag filter, without its '#'; null for every post. */
    private String hashTag;

    public static MessageRepository getInstance() {
        return INSTANCE;
    }

    /** Changes with each change of the kept posts. */
    public int getVersion() {
        return version;
    }

    /** Lists only the posts with the hash tag (with or without its '#'); null or empty: every post. */
    public void applyQuery(String query) {
        String tag = query == null ? "" : query.trim();
        tag = tag.startsWith("#") ? tag.substring(1) : tag;
        hashTag = tag.isEmpty() ? null : tag.toLowerCase(Locale.ROOT);
    }

    /** The posts, newest first, with their comment counts; none while the event database is closed. */
    public List<Message2> fetchItems() {
        List<Message2> items = new ArrayList<>();
        SQLiteDatabase db = AppContext.getDatabase();
        if (db == null) {
            return items;
        }
        String sql = "SELECT uuid, author_id, author, created, body, picture, pending,"
                + " (SELECT COUNT(*) FROM psn_comment WHERE psn_comment.thread = psn_message.uuid) FROM psn_message"
                + (hashTag == null ? "" : " WHERE uuid IN (SELECT message FROM psn_hash_tag WHERE tag = ?)")
                + " ORDER BY created DESC";
        try (Cursor c = db.rawQuery(sql, hashTag == null ? new String[0] : new String[]{hashTag})) {
            while (c.moveToNext()) {
                items.add(new Message2(c.getString(0), c.getLong(1), c.getString(2), new Date(c.getLong(3)),
                        c.getString(4), c.getString(5), c.getInt(7), c.getInt(6) != 0));
            }
        }
        return items;
    }

    /** The post of the uuid with its comments, oldest first; null when not kept. */
    public MessageThread findByUuid(String uuid) {
        SQLiteDatabase db = AppContext.getDatabase();
        if (db == null) {
            return null;
        }
        MessageThread thread;
        try (Cursor c = db.rawQuery("SELECT uuid, author_id, author, created, body, picture, pending FROM psn_message WHERE uuid = ?",
                new String[]{uuid})) {
            if (!c.moveToFirst()) {
                return null;
            }
            thread = new MessageThread(c.getString(0), c.getLong(1), c.getString(2), new Date(c.getLong(3)),
                    c.getString(4), c.getString(5), c.getInt(6) != 0);
        }
        try (Cursor c = db.rawQuery("SELECT uuid, body, author, created, pending FROM psn_comment WHERE thread = ? ORDER BY created, rowid",
                new String[]{uuid})) {
            while (c.moveToNext()) {
                thread.addMessage(new MessageEntity(c.getString(0), c.getString(1), "allowed", c.getString(2), false,
                        new Date(c.getLong(3)), false, uuid, c.getInt(4) != 0));
            }
        }
        return thread;
    }

    /**
     * Keeps the post (and a thread's comments, and a new post's hash tags); pending marks a post
     * written here, to be sent by the next sync (comments keep their own pending mark); sync starts
     * that sync at once.
     */
    public void save(Message2 message, boolean pending, boolean sync) {
        SQLiteDatabase db = AppContext.getDatabase();
        if (db == null) {
            return;
        }
        db.beginTransaction();
        try {
            ContentValues row = new ContentValues();
            row.put("uuid", message.getUuid());
            row.put("author_id", message.getAuthorId());
            row.put("author", message.getAuthor());
            row.put("created", message.getCreated().getTime());
            row.put("body", message.getBody());
            row.put("picture", message.getPicture());
            row.put("pending", pending ? 1 : 0);
            db.insertWithOnConflict("psn_message", null, row, SQLiteDatabase.CONFLICT_REPLACE);
            if (message instanceof MessageThread) {
                for (MessageEntity comment : ((MessageThread) message).getMessages()) {
                    saveComment(db, comment);
                }
            }
            List<String> tags = message instanceof PsnMessage ? ((PsnMessage) message).getHashTags() : HashTags.extract(message.getBody());
            db.delete("psn_hash_tag", "message = ?", new String[]{message.getUuid()});
            for (String tag : tags) {
                ContentValues tagRow = new ContentValues();
                tagRow.put("tag", tag);
                tagRow.put("message", message.getUuid());
                db.insertOrThrow("psn_hash_tag", null, tagRow);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        version++;
        if (sync) {
            SyncService.getInstance().requestSync();
        }
    }

    private static void saveComment(SQLiteDatabase db, MessageEntity comment) {
        ContentValues row = new ContentValues();
        row.put("uuid", comment.getUuid());
        row.put("thread", comment.getThread());
        row.put("author", comment.getAuthor());
        row.put("body", comment.getBody());
        row.put("created", comment.getCreated().getTime());
        row.put("pending", comment.isPending() ? 1 : 0);
        db.insertWithOnConflict("psn_comment", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Drops the post and its thread from the device and asks the server to delete it. */
    public void deleteByUuid(String uuid) {
        SQLiteDatabase db = AppContext.getDatabase();
        if (db == null || uuid == null) {
            return;
        }
        db.delete("psn_comment", "thread = ?", new String[]{uuid});
        db.delete("psn_hash_tag", "message = ?", new String[]{uuid});
        db.delete("psn_message", "uuid = ?", new String[]{uuid});
        version++;
        com.selbero.azimov.services.MessageService.getInstance().delete(uuid);
    }

    /** The posts and comments written here and not yet sent, oldest first: each its endpoint's body. */
    public List<Object[]> findPending() {
        List<Object[]> pending = new ArrayList<>();
        SQLiteDatabase db = AppContext.getDatabase();
        if (db == null) {
            return pending;
        }
        try (Cursor c = db.rawQuery("SELECT 'p', uuid, NULL, body, created FROM psn_message WHERE pending <> 0"
                + " UNION ALL SELECT 'c', uuid, thread, body, created FROM psn_comment WHERE pending <> 0 ORDER BY 5", new String[0])) {
            while (c.moveToNext()) {
                pending.add(new Object[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3)});
            }
        }
        return pending;
    }

    /**
     * Replaces the kept posts with those the server sent (each {uuid, author_id, author, body,
     * created, comments: [{uuid, author, body, created}]}), keeping those still pending here.
     */
    public void store(org.json.JSONArray posts) throws org.json.JSONException {
        SQLiteDatabase db = AppContext.getDatabase();
        if (db == null) {
            return;
        }
        db.beginTransaction();
        try {
            db.delete("psn_hash_tag", "message NOT IN (SELECT uuid FROM psn_message WHERE pending <> 0)", new String[0]);
            db.delete("psn_comment", "pending = 0", new String[0]);
            db.delete("psn_message", "pending = 0", new String[0]);
            for (int i = 0; i < posts.length(); i++) {
                org.json.JSONObject post = posts.getJSONObject(i);
                String uuid = post.getString("uuid");
                db.delete("psn_message", "uuid = ?", new String[]{uuid});
                db.delete("psn_hash_tag", "message = ?", new String[]{uuid});
                MessageThread thread = new MessageThread(uuid, post.optLong("author_id", -1), post.optString("author"),
                        new Date(post.optLong("created")), post.optString("body"), null, false);
                org.json.JSONArray comments = post.optJSONArray("comments");
                for (int c = 0; comments != null && c < comments.length(); c++) {
                    org.json.JSONObject comment = comments.getJSONObject(c);
                    db.delete("psn_comment", "uuid = ?", new String[]{comment.getString("uuid")});
                    thread.addMessage(new MessageEntity(comment.getString("uuid"), comment.optString("body"), "allowed",
                            comment.optString("author"), false, new Date(comment.optLong("created")), false, uuid, false));
                }
                save(thread, false, false);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        version++;
    }
}
