package com.selbero.azimov.model;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * A feedback question: a row of the event database's feedback_question table (serial, title,
 * type, required, parent_id, conditions, options). Options are a JSON array of {"id", "title"}
 * objects or plain strings; conditions a JSON object with the "enable" and "require" lists of
 * parent answer ids.
 */
public class Question {

    /** The kinds of question, named as the type column names them (lower case). */
    public enum QuestionType {
        NUMBER, DESCRIPTION, YESNO, SLIDER, SINGLE, MULTI, EVENT_TYPE_LINK, BUTTON, DROPDOWN
    }

    private final long id;
    private final int parentId;
    private final String title;
    private final String type;
    private final boolean required;
    private final String conditions;
    private final String options;

    /** The question of the cursor's current row. */
    public Question(Cursor c) {
        id = c.getLong(c.getColumnIndexOrThrow("serial"));
        parentId = (int) longColumn(c, "parent_id");
        title = column(c, "title");
        type = column(c, "type");
        required = longColumn(c, "required") != 0;
        conditions = column(c, "conditions");
        options = column(c, "options");
    }

    public long getId() {
        return id;
    }

    /** The id of the question this one depends on, or 0 when it stands alone. */
    public int getParentId() {
        return parentId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRequired() {
        return required;
    }

    /** The kind of question, or null for a type the app does not know. */
    public QuestionType getType() {
        try {
            return type == null ? null : QuestionType.valueOf(type.trim().toUpperCase(Locale.US));
        } catch (IllegalArgumentException unknown) {
            return null;
        }
    }

    /** The conditions on the parent question's answers, or null when there are none. */
    public JSONObject getConditions() {
        try {
            return conditions == null ? null : new JSONObject(conditions);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The question's options (empty when it has none). */
    public JSONArray getOptions() {
        try {
            return options == null ? new JSONArray() : new JSONArray(options);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** The id of option i: its "id", or for a plain string option its index. */
    public String getOptionId(int i) {
        JSONObject o = getOptions().optJSONObject(i);
        return o != null ? o.optString("id", String.valueOf(i)) : String.valueOf(i);
    }

    /** The title of option i. */
    public String getOptionTitle(int i) {
        JSONObject o = getOptions().optJSONObject(i);
        return o != null ? o.optString("title") : getOptions().optString(i);
    }

    private static String column(Cursor c, String name) {
        int i = c.getColumnIndex(name);
        return i >= 0 ? c.getString(i) : null;
    }

    private static long longColumn(Cursor c, String name) {
        int i = c.getColumnIndex(name);
        return i >= 0 && !c.isNull(i) ? c.getLong(i) : 0;
    }
}
