/*
 * Supplies the single-choice question with exactly two fixed options: index 0 is yes with id "1",
 * and any other index is no with id "0", each titled from a string resource.
 */
package com.selbero.azimov.view;

import android.content.Context;

import com.selbero.azimov.R;

/**
 * A feedback question answered with yes ("1") or no ("0").
 */
public class YesNoQuestionView extends SingleChoiceQuestionView {

    public YesNoQuestionView(Context context) {
        super(context);
    }

    @Override
    protected int optionCount() {
        return 2;
    }

    @Override
    protected String optionId(int i) {
        return i == 0 ? "1" : "0";
    }

    @Override
    protected String optionTitle(int i) {
        return getContext().getString(i == 0 ? R.string.feedback_yes : R.string.feedback_no);
    }
}
