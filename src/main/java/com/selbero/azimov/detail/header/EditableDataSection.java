package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.adapters.CursorSwapper;
import com.selbero.azimov.adapters.EditableDataAdapter;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Logger;

import androidx.loader.content.Loader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * An editable field whose answer is exposed as extras, keyed by the section's table name.
 */
public class EditableDataSection extends WebLinkSection implements DetailsExtrasProvider {

    /**
     * The section constructor
     *
     * @param cursor The cursor with the section data
     * @param host   The host
     */
    public EditableDataSection(Cursor cursor, BottomBarHost host, DataObject dataObject) {
        super(cursor, host, dataObject);
    }


    private String getTextOrDefault(EditableDataAdapter adapter, String defaultString) {
        TextView view = adapter.getTextView();
        // When the adapter has no text view, the given default is returned.
        return view != null ? view.getText().toString() : defaultString;
    }

    @Override
    protected CursorSwapper buildLinkCursor() {
        EditableDataAdapter adapter = (EditableDataAdapter) super.buildLinkCursor();

        if(adapter != null) {
            // init runs after the base class has swapped in the in-memory row, if any.
            adapter.init();
        }

        return adapter;
    }

    public String getAnswerKey() {
        return tableName;
    }

    public String getAnswerValue() {
        EditableDataAdapter adapter = (EditableDataAdapter) this.adapter;
        String answerValue = getTextOrDefault(adapter, "");

        // check for radio answer
        if (TextUtils.isEmpty(answerValue)) {
            // A typed answer takes precedence, and the selected radio answer is used only when the
            // text is empty.
            answerValue = readSelectedAnswer(adapter, answerValue);
        }

        return answerValue;
    }

    @Override
    public Visibility getVisibility() {
        return Visibility.VISIBLE;
    }

    @Override
    public Map<? extends String, ? extends String> getExtras() {
        String key = getAnswerKey();
        String value = getAnswerValue();

        Map<String, String> items = new HashMap<String, String>();

        // An empty key or a null value yields an empty map.
        if (AdvertisingUtils.isNotEmpty(key) && (value != null)) {
            items.put(key, formatActionValue(value));
        }

        return items;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty result still shows the editor, using one placeholder row with _id -1 and
        // serial_ref -1.
        if (data.getCount() > 0) {
            super.onLoadFinished(loader, data);
        } else {
            // build a fake empty cursor to load
            MatrixCursor fakeCursor = new MatrixCursor(new String[]{"_id", "value", "title", "subtitle", "link", "picture_url", "table_name", "serial_ref"}, 1);
            fakeCursor.addRow(new Object[]{-1, "", "", "", "", "", "", -1});

            if (adapter != null) {
                adapter.swapCursor(fakeCursor);
            }

            // show empty state
            showEmptyState();
        }
    }

    /**
     * Reads the answer of the editable data so that we can assemble the string with the JSON array
     * in the VIEW.
     *
     * @param adapter       The adapter to read from
     * @param answerValue   The current value
     * @return The value to use (can be the given answerValue by default
     */
    private String readSelectedAnswer(EditableDataAdapter adapter, String answerValue) {
        RadioGroup group = adapter.getRadioGroup();

        if (group != null) {
            try {
                JSONArray answers = styleOptions.getJSONArray("answers");
                View button = group.findViewById(group.getCheckedRadioButtonId());

                if (button != null) {
                    // The tag holds the answer's index into the "answers" array, and a negative
                    // index keeps the current value. A missing array or an out-of-range index is
                    // logged, and the current value is kept.
                    int index = (int) button.getTag(R.id.tag_answer_index);

                    if (index >= 0) {
                        answerValue = answers.getString(index);
                    }
                }
            } catch (JSONException ex) {
                Logger.error("EditableDataExtensionSection", "JSON ERROR", ex);
            }
        }

        return answerValue;
    }

    /**
     * Formats the given value for the current action type
     *
     * @param value The value to format
     * @return The formatted value
     */
    private String formatActionValue(String value) {
        // Only the web and social action types are URL-formatted; any other type returns the value
        // unchanged.
        switch (actionType) {
            case ACTION_WEB:
            case ACTION_LINKEDIN:
            case ACTION_FACEBOOK:
            case ACTION_TWITTER:
                value = AdvertisingUtils.formatUrl(value);
                break;
        }

        return value;
    }
}
