package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.model.ActionTypes;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.panel.AnswerCollector;
import com.selbero.azimov.view.FeedbackViewGroup;

import org.json.JSONObject;

/**
 * The row of a feedback section: the feedback form of the section's object for the question set
 * that the row's "value" names (the "feedback_set" style option). Each form joins the answer
 * collector, which validates the forms of a screen together.
 */
public class FeedbackAdapter extends EditableDataAdapter {

    private final FragmentActivity activity;

    private final AnswerCollector collector;

    public FeedbackAdapter(FragmentActivity activity, Cursor cursor, String sectionId,
                           ActionTypes.ActionType actionType, boolean editable, String tableName,
                           JSONObject styleOptions, DataObject sectionData, AnswerCollector collector) {
        super(activity, cursor, sectionId, actionType, editable, tableName, styleOptions, sectionData);
        this.activity = activity;
        this.collector = collector;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        FeedbackViewGroup group = new FeedbackViewGroup(activity, collector, styleOptions);
        if (collector != null) {
            collector.addView(group);
        }
        return group;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int index = cursor.getColumnIndex("value");
        int set = 0;
        try {
            set = index >= 0 ? Integer.parseInt(cursor.getString(index).trim()) : 0;
        } catch (RuntimeException notANumber) {
            // no set number: the default set 0
        }
        ((FeedbackViewGroup) view).bindEvent(sectionData, set);
    }
}
