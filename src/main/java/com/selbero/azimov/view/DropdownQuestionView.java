/*
 * Builds a drop-down with a blank first entry and then one title per option, and preselects the
 * option whose id equals the first saved value. Each later choice goes to answerChanged as that
 * option's id, or as null for the blank entry. The listener remembers the last position it saw, so
 * a callback for the position already shown is never reported.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A feedback question answered with one of its options, from a drop-down list whose first, empty
 * entry means no answer.
 */
public class DropdownQuestionView extends AnswerQuestionView {

    public DropdownQuestionView(Context context) {
        super(context);
    }

    @Override
    protected void buildInput(JSONArray values) {
        List<String> titles = new ArrayList<>();
        titles.add("");
        // Position 0 is the blank entry, and it stays selected when no option id matches the saved
        // value.
        int selected = 0;
        for (int i = 0; i < optionCount(); i++) {
            titles.add(optionTitle(i));
            // When there is no first saved value, optString gives null, equals is false, and
            // nothing is preselected.
            if (optionId(i).equals(values.optString(0, null))) {
                // The index is offset by one for the blank entry: a match on option 2 selects
                // spinner position 3.
                selected = i + 1;
            }
        }
        Spinner spinner = new Spinner(getContext());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, titles);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selected, false);
        final int initial = selected;
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private int last = initial;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the spinner reports its first layout too: only a new choice is an answer
                if (position != last) {
                    last = position;
                    // Position 0 maps to a null answer, and position 3 maps back to option 2's id.
                    answerChanged(single(position > 0 ? optionId(position - 1) : null), true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        addView(spinner);
    }
}
