package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.model.ActionTypes;
import com.selbero.azimov.model.AppContext;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.util.AdvertisingUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The row of a data section (a link, a text, an answer): its title and its value. A value of an
 * action section (web, LinkedIn, Facebook, Twitter) opens as a link. Once {@link #init()} made it
 * editable, the value is an edit field, or, when the style options list "answers", a radio group
 * whose buttons carry their answer's index (tag_answer_index).
 */
public class EditableDataAdapter extends CursorSwapper {

    protected final String sectionId;

    protected final ActionTypes.ActionType actionType;

    protected final String tableName;

    protected final JSONObject styleOptions;

    protected final DataObject sectionData;

    private boolean editable;

    private TextView textView;

    private RadioGroup radioGroup;

    public EditableDataAdapter(Context context, Cursor cursor, String sectionId,
                               ActionTypes.ActionType actionType, boolean editable, String tableName,
                               JSONObject styleOptions, DataObject sectionData) {
        super(context, cursor);
        this.sectionId = sectionId;
        this.actionType = actionType;
        this.editable = editable;
        this.tableName = tableName;
        this.styleOptions = styleOptions != null ? styleOptions : new JSONObject();
        this.sectionData = sectionData;
    }

    /** Makes the value editable and rebinds the row. */
    public void init() {
        editable = true;
        load();
    }

    /** The value's text (or edit) view of the last bound row, or null. */
    public TextView getTextView() {
        return textView;
    }

    /** The answers' radio group of the last bound row, or null. */
    public RadioGroup getRadioGroup() {
        return radioGroup;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = AdvertisingUtils.dpToPx(8);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        LinearLayout row = (LinearLayout) view;
        row.removeAllViews();
        textView = null;
        radioGroup = null;

        String title = column(cursor, "title");
        if (!TextUtils.isEmpty(title)) {
            TextView label = new TextView(context);
            label.setText(title);
            row.addView(label);
        }

        final String value = column(cursor, "value");
        JSONArray answers = styleOptions.optJSONArray("answers");
        if (editable && answers != null) {
            radioGroup = new RadioGroup(context);
            for (int i = 0; i < answers.length(); i++) {
                RadioButton button = new RadioButton(context);
                button.setId(View.generateViewId());
                button.setText(answers.optString(i));
                button.setTag(R.id.tag_answer_index, i);
                radioGroup.addView(button);
                if (answers.optString(i).equals(value)) {
                    radioGroup.check(button.getId());
                }
            }
            row.addView(radioGroup);
        } else if (editable) {
            textView = new EditText(context);
            textView.setText(value);
            row.addView(textView);
        } else {
            textView = new TextView(context);
            textView.setText(value);
            if (actionType != ActionTypes.ActionType.NONE && !TextUtils.isEmpty(value)) {
                textView.setOnClickListener(v -> AppContext.openUrl(value));
            }
            row.addView(textView);
        }
    }

    private static String column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index >= 0 ? cursor.getString(index) : null;
    }
}
