package com.selbero.azimov.contract;

import org.json.JSONArray;

/**
 * A question view of a feedback form: validated by its group and linked to the questions that
 * depend on its answers.
 */
public interface FeedbackQuestion {

    /** Hears the answers of a question change (success) or start out (not success). */
    interface FeedbackChangeListener {
        void onFeedbackChanged(boolean success, JSONArray answers);
    }

    /** True when the question must be answered and is enabled. */
    boolean isRequiredEnabled();

    /** True when the question has an answer. */
    boolean isAnswered();

    /** Shows or clears the question's error look. */
    void setErrorState(boolean hasError);

    /** Adds a listener of the question's answers; it gets the current ones at once. */
    void addChangeListener(FeedbackChangeListener listener);

    /** The listener that follows a parent question for this one. */
    FeedbackChangeListener getFeedbackChangeListener();
}
