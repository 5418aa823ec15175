/*
 * Shows one radio button per option, each tagged with its option id, and checks the one the saved
 * values contain. When the user checks another button, its id goes to answerChanged as a single
 * value.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selbero.azimov.util.JsonArrayUtils;

import org.json.JSONArray;

/**
 * A feedback question answered with one of its options (radio buttons).
 */
public class SingleChoiceQuestionView extends AnswerQuestionView {

    public SingleChoiceQuestionView(Context context) {
        super(context);
    }

    @Override
    protected void buildInput(JSONArray values) {
        RadioGroup group = new RadioGroup(getContext());
        for (int i = 0; i < optionCount(); i++) {
            RadioButton button = new RadioButton(getContext());
            // Each button gets its own generated id, because the group finds the checked button by
            // that id at 961.
            button.setId(View.generateViewId());
            button.setText(optionTitle(i));
            button.setTag(optionId(i));
            group.addView(button);
            if (JsonArrayUtils.contains(optionId(i), values)) {
                button.setChecked(true);
            }
        }
        // The listener is set after the saved answer is restored, so restoring it reports nothing.
        group.setOnCheckedChangeListener((g, checkedId) -> {
            View checked = g.findViewById(checkedId);
            // When the group is cleared, checkedId is -1, no view is found, and nothing is
            // reported.
            if (checked != null) {
                answerChanged(single((String) checked.getTag()), true);
            }
        });
        addView(group);
    }
}
