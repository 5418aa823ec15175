package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.contract.FeedbackQuestion;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.Question;
import com.selbero.azimov.model.feedback.Answer;
import com.selbero.azimov.util.JsonArrayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object represents an item on any feedback form
 */
public abstract class FeedbackQuestionView extends LinearLayout implements FeedbackQuestion,
        FeedbackQuestion.FeedbackChangeListener {

    // Question has been bound
    protected Question question;
    protected Answer answer;
    /**
     * Starts from the question and later follows the require conditions.
     */
    protected boolean required = false;

    // Conditions evaluated at runtime
    private JSONArray enableConditions, requireConditions;

    // Holds the main title of this question
    private TextView titleView;
    private Typeface titleTypeface;
    private View titleRow;

    // Listen to any change in feedback
    private List<WeakReference<FeedbackChangeListener>> listeners = new ArrayList<WeakReference<FeedbackChangeListener>>();

    /**
     * Default constructor
     *
     * @param context activity context
     */
    public FeedbackQuestionView(Context context) {
        super(context);
        // Runs from the constructor, so an override runs before the subclass's own field
        // initialisers.
        initLayout();
    }

    /***
     * Bind to feedback question
     *
     * @param question the question
     * @param answer   the answer
     * @param answers
     */
    public void bind(Question question, Answer answer, JSONArray answers) {
        this.question = question;
        this.answer = answer;

        // Set before addTitle, so the title gets its " *".
        required = question.isRequired();

        // Conditions on the parent question
        final JSONObject conditionConfig = question.getConditions();

        final int parentNextPid = this.question.getParentId();

        // Is there a parent question
        if (conditionConfig != null && parentNextPid > 0) {
            try {
                // Both keys are needed. getString throws when either is missing, and the view is
                // then hidden.
                enableConditions = new JSONArray(conditionConfig.getString("enable"));
                requireConditions = new JSONArray(conditionConfig.getString("require"));
            } catch (JSONException e) {
                // Hide the view when its conditions can't be read
                setVisibility(View.GONE);
            }
        }

        addTitle();
    }

    /**
     * Skips itself so a view listening to itself does not recurse. Cleared weak references are
     * skipped.
     */
    public void notifyListeners(final boolean success, JSONArray answers) {
        for (int i = 0; i < listeners.size(); i++) {
            FeedbackChangeListener listener = listeners.get(i).get();
            if (listener != null && listener != this) {
                listener.onFeedbackChanged(success, answers);
            }
        }
    }

    /**
     * Called to add any title to the layout
     */
    protected void addTitle() {
        final String text = question.getTitle();
        if (!TextUtils.isEmpty(text)) {
            titleRow = View.inflate(getContext(), R.layout.feedback_title_row, null);
            titleView = (TextView) titleRow
                    .findViewById(R.id.feedback_title);
            titleTypeface = titleView.getTypeface();
            String label = text;
            if (required) {
                // Example: "Speaker quality" becomes "Speaker quality *".
                label += " *";
            }
            titleView.setText(label);
            addView(titleRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Called to setup the layout for this widget
     */
    protected void initLayout() {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    /**
     * @return the bound question
     */
    public Question getQuestion() {
        return question;
    }

    @Override
    public boolean isRequiredEnabled() {
        // A disabled question never counts as required, so validation skips it.
        return required && isEnabled();
    }

    /**
     * Overridden to keep the enabled state of the title in step with this view.
     *
     * @param enabled enable state
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Keeps the title greyed out together with the view.
        super.setEnabled(enabled);

        if (titleView != null) {
            titleView.setEnabled(enabled);
        }
    }

    /**
     * Updates the required state from the answers of the parent question.
     *
     * @param feedbackAnswers
     */
    private void updateRequiredState(JSONArray feedbackAnswers) {
        // Is this question required
        boolean isRequired = question.isRequired();

        // Stops at the first match. "*" or "\"*\"" match any parent answer; otherwise the id must
        // be among the parent's answers. Example: ["3","7"] with a parent answer "7" makes the
        // question required. A question required by itself stays required.
        for (int i = 0; !isRequired && requireConditions != null && i < requireConditions.length(); i++) {
            String parentAnswerId = requireConditions.optString(i);
            if (!TextUtils.isEmpty(parentAnswerId)) {
                isRequired = parentAnswerId.equals("*") || parentAnswerId
                        .equals("\"*\"") || JsonArrayUtils.contains(parentAnswerId, feedbackAnswers);
            }
        }


        // Add the required state
        if (titleView != null) {
            // Rebuilt from the plain title, so the " *" is added or dropped.
            String questionText = question.getTitle();
            if (isRequired && !TextUtils.isEmpty(questionText)) {
                questionText = questionText + " *";
            }
            titleView.setText(questionText);
        }

        required = isRequired;
    }

    @Override
    public void addChangeListener(FeedbackChangeListener changeListener) {
        for (int i = 0; i < listeners.size(); i++) {
            FeedbackChangeListener listener = listeners.get(i).get();
            // A listener already registered is ignored, so it is never notified twice.
            if (changeListener.equals(listener)) {
                return;
            }
        }
        listeners.add(new WeakReference<FeedbackChangeListener>(changeListener));
        // A new listener at once gets the current values with success false, so dependents start
        // from the saved state.
        if (answer != null) {
            // notify for initial set up
            changeListener.onFeedbackChanged(false, answer.getValues());
        }
    }

    @Override
    public void setErrorState(boolean hasError) {
        if (titleView != null) {
            // Colour the title while in an error state, otherwise restore its default look.
            if (hasError) {
                int colour = ActionBarIcons.resolveColor(getContext(),
                        "feedback_error_color",
                        true);
                titleView.setTextColor(colour);
            } else {
                // Restore the default appearance
                titleView.setTextAppearance(getContext(), android.R.style.TextAppearance);
                titleView.setTypeface(titleTypeface);
            }
        }
    }

    @Override
    public void onFeedbackChanged(boolean required, JSONArray answers) {
        // The error is cleared on every parent change before the state is recomputed.
        setErrorState(false);
        // Enabled is updated before required; isRequiredEnabled needs both.
        updateEnabledState(answers);
        updateRequiredState(answers);
    }

    private void updateEnabledState(JSONArray answers) {
        // Starts false, so an empty enable list disables the question. Example: ["2"] enables it
        // once the parent's answers contain "2".
        boolean isEnabled = false;
        // If we are dependent on any then set enabled for the group if at least one of these is true
        for (int i = 0; !isEnabled && i < enableConditions.length(); i++) {
            String parentAnswerId = enableConditions.optString(i);
            if (!TextUtils.isEmpty(parentAnswerId)) {
                isEnabled = parentAnswerId.equals("*") || parentAnswerId
                        .equals("\"*\"") || JsonArrayUtils.contains(parentAnswerId, answers);
            }
        }

        setEnabled(isEnabled);
    }

    @Override
    public FeedbackQuestion.FeedbackChangeListener getFeedbackChangeListener() {
        // The view is its own listener; this is what the group links to a parent question.
        return this;
    }
}
