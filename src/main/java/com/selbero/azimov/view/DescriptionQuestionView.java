/*
 * Shows the first saved value in one text field and stores the text as the user types. Each change
 * saves the trimmed text as an unfinished answer (done false). Losing focus saves it again as
 * finished, so the form reacts once the user leaves the field. Blank text stores an empty answer.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import com.selbero.azimov.R;

import org.json.JSONArray;

/**
 * A free text feedback question.
 */
public class DescriptionQuestionView extends AnswerQuestionView {

    public DescriptionQuestionView(Context context) {
        super(context);
    }

    /** The input type of the text field. */
    protected int getInputType() {
        // Multi-line text with sentences capitalised; a subclass can override this to get another
        // keyboard.
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
    }

    @Override
    protected void buildInput(JSONArray values) {
        final EditText edit = new EditText(getContext());
        edit.setId(R.id.feedbackEditText);
        edit.setInputType(getInputType());
        // optString(0) gives an empty string when no value is saved, so the field starts empty.
        edit.setText(values.optString(0));
        // The watcher is added after the saved text is set, so filling the field does not save an
        // answer.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke saves the answer.
                answerChanged(single(s.toString()), false);
            }
        });
        // the form reacts once the user leaves the field
        edit.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                answerChanged(single(edit.getText().toString()), true);
            }
        });
        addView(edit);
    }
}
