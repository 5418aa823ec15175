/*
 * Lays out one equal-width button per option of the question in a horizontal row, with the button
 * whose option id matches the first saved value shown selected. A tap marks only that button
 * selected and reports its id through answerChanged as a finished single-value answer.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONArray;

/**
 * A feedback question answered by tapping one of its options' buttons; the chosen one shows
 * selected.
 */
public class ButtonQuestionView extends AnswerQuestionView {

    public ButtonQuestionView(Context context) {
        super(context);
    }

    @Override
    protected void buildInput(JSONArray values) {
        final LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        for (int i = 0; i < optionCount(); i++) {
            final Button button = new Button(getContext());
            final String id = optionId(i);
            button.setText(optionTitle(i));
            // optString(0, null) gives null when nothing is saved yet, so no button starts
            // selected.
            button.setSelected(id.equals(values.optString(0, null)));
            button.setOnClickListener(v -> {
                for (int j = 0; j < row.getChildCount(); j++) {
                    // Deselecting the row's other buttons keeps one choice selected at a time.
                    row.getChildAt(j).setSelected(row.getChildAt(j) == button);
                }
                answerChanged(single(id), true);
            });
            // A width of 0 with weight 1 shares the row equally among the buttons.
            row.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(row);
    }
}
