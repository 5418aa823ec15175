package com.selbero.azimov.view;

import android.content.Context;

import com.selbero.azimov.model.Question;
import com.selbero.azimov.model.feedback.Answer;

import org.json.JSONArray;

/**
 * A feedback question view that keeps its answer: subclasses build their input in
 * {@link #buildInput(JSONArray)} from the saved values and report each change through
 * {@link #answerChanged(JSONArray, boolean)}, which stores the values and tells the listeners.
 */
public abstract class AnswerQuestionView extends FeedbackQuestionView {

    public AnswerQuestionView(Context context) {
        super(context);
    }

    @Override
    public void bind(Question question, Answer answer, JSONArray answers) {
        super.bind(question, answer, answers);
        buildInput(answers != null ? answers : new JSONArray());
    }

    /** Adds the question's input, showing the saved values. */
    protected abstract void buildInput(JSONArray values);

    /** Stores the new values; done (a finished change) lets the form react, e.g. send them. */
    protected void answerChanged(JSONArray values, boolean done) {
        if (answer != null) {
            answer.setValues(values);
            answer.save();
        }
        notifyListeners(done, values);
    }

    /** The values as one string value, or none for empty text. */
    protected static JSONArray single(String value) {
        JSONArray values = new JSONArray();
        if (value != null && !value.trim().isEmpty()) {
            values.put(value.trim());
        }
        return values;
    }

    /** The number of options to choose from: by default the question's. */
    protected int optionCount() {
        return question.getOptions().length();
    }

    /** The id (answer value) of option i. */
    protected String optionId(int i) {
        return question.getOptionId(i);
    }

    /** The label of option i. */
    protected String optionTitle(int i) {
        return question.getOptionTitle(i);
    }

    /** Enables or disables the inputs with the question. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setEnabled(this, enabled);
    }

    private static void setEnabled(android.view.ViewGroup group, boolean enabled) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof android.view.ViewGroup) {
                setEnabled((android.view.ViewGroup) child, enabled);
            }
        }
    }

    @Override
    public boolean isAnswered() {
        return answer != null && answer.getValues().length() > 0;
    }
}
