/*
 * Shows one check box per option, each tagged with its option id and checked when the saved values
 * contain that id. Any checked change rebuilds the whole answer from every box and passes it to
 * answerChanged.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.selbero.azimov.util.JsonArrayUtils;

import org.json.JSONArray;

/**
 * A feedback question answered with any of its options (check boxes).
 */
public class MultiChoiceQuestionView extends AnswerQuestionView {

    public MultiChoiceQuestionView(Context context) {
        super(context);
    }

    @Override
    protected void buildInput(JSONArray values) {
        final LinearLayout boxes = new LinearLayout(getContext());
        boxes.setOrientation(VERTICAL);
        for (int i = 0; i < optionCount(); i++) {
            CheckBox box = new CheckBox(getContext());
            box.setText(optionTitle(i));
            box.setTag(optionId(i));
            // Saved values are restored before the listener is set, so restoring them reports no
            // change.
            box.setChecked(JsonArrayUtils.contains(optionId(i), values));
            box.setOnCheckedChangeListener((b, checked) -> {
                JSONArray chosen = new JSONArray();
                // The answer is rebuilt from all the boxes, so the ids come in option order, and
                // the result is an empty array when none is checked.
                for (int j = 0; j < boxes.getChildCount(); j++) {
                    CheckBox other = (CheckBox) boxes.getChildAt(j);
                    if (other.isChecked()) {
                        chosen.put(other.getTag());
                    }
                }
                answerChanged(chosen, true);
            });
            boxes.addView(box);
        }
        addView(boxes);
    }
}
