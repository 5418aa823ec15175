/*
 * Shows five stars in steps of one, preset from the first saved value. A user's change is reported
 * as the whole star count in text, or as null when the rating drops to 0.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import org.json.JSONArray;

/**
 * A number feedback question answered on a scale of 1 to 5 stars.
 */
public class RatingQuestionView extends AnswerQuestionView {

    public RatingQuestionView(Context context) {
        super(context);
    }

    @Override
    protected void buildInput(JSONArray values) {
        RatingBar rating = new RatingBar(getContext());
        rating.setNumStars(5);
        rating.setStepSize(1f);
        // optDouble gives 0 when there is no first value or it isn't a number, which shows no
        // stars.
        rating.setRating((float) values.optDouble(0, 0));
        rating.setOnRatingBarChangeListener((bar, value, fromUser) -> {
            // Only changes made by the user are reported, not changes set in code.
            if (fromUser) {
                answerChanged(single(value > 0 ? String.valueOf(Math.round(value)) : null), true);
            }
        });
        addView(rating, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
