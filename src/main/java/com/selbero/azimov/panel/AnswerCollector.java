package com.selbero.azimov.panel;

import com.selbero.azimov.model.feedback.Answer;
import com.selbero.azimov.view.FeedbackViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects data from one of multiple feedback view groups and check if all
 * fields are valid before doing the actual submit.
 */
public class AnswerCollector {

    /**
     * The group of feedback views that need to be checked for validity before
     * saving answers
     */
    private List<WeakReference<FeedbackViewGroup>> views = new ArrayList<>();

    /**
     * Add a new feedback view group to the collection
     *
     * @param g the group to add
     */
    public void addView(FeedbackViewGroup g) {
        // check if we've already added this view
        for (int i = 0; i < views.size(); i++) {
            // Duplicates are found with equals against the live groups. Cleared references never
            // match, so a group is added at most once while it is alive.
            if (g.equals(views.get(i).get())) {
                return;
            }
        }

        // create a weak reference
        views.add(new WeakReference<>(g));
    }

    /**
     * Validates every collected view and passes the combined result to the
     * given feedback view group.
     *
     * @param feedback the feedback the user is trying to submit
     */
    public void checkAllValid(final FeedbackViewGroup feedback) {
        // this will hold the result, start with value set to true
        // check and update on every view -> both result and the validation

        boolean result = true;

        // Every group is validated even after one fails, because &= does not short-circuit. This
        // lets each group show its own errors.
        for (int i = 0; i < views.size(); i++) {
            FeedbackViewGroup fg = views.get(i).get();
            // Groups already reclaimed by the garbage collector are skipped, but their entries
            // stay in the list.
            if (fg != null) {
                result &= fg.validate();
            }
        }

        // With no live groups the result stays true, so submission goes ahead.
        feedback.submitAfterLogin(result);
    }

    /**
     * Gets all the answers for each feedback view group
     *
     * @return a list with answers
     */
    public ArrayList<Answer> getAllAnswers() {
        // Answers keep the order in which their groups were added.
        ArrayList<Answer> answers = new ArrayList<Answer>();
        for (int i = 0; i < views.size(); i++) {
            FeedbackViewGroup fg = views.get(i).get();
            if (fg != null) {
                answers.addAll(fg.getAnswers());
            }
        }
        return answers;
    }
}
