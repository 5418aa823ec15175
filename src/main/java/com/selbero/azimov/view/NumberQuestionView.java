/*
 * Differs from its parent only in the input type it returns, which asks for digits with a decimal
 * point.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.text.InputType;

/**
 * A feedback question answered with a number.
 */
public class NumberQuestionView extends DescriptionQuestionView {

    public NumberQuestionView(Context context) {
        super(context);
    }

    @Override
    protected int getInputType() {
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    }
}
