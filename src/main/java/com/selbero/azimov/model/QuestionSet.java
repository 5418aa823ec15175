package com.selbero.azimov.model;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback questions of one question set (a "feedback_set" number), read from the event
 * database: the rows of feedback_question whose question_set is the number, in sort order, and
 * the set's own row of feedback_question_set (submit_button). Missing tables give an empty set.
 */
public class QuestionSet {

    private final int position;
    private final List<Question> questions = new ArrayList<>();
    private boolean submitButton;

    public QuestionSet(int position) {
        this.position = position;
        SQLiteDatabase db = AppContext.getDatabase();
        if (db == null) {
            return;
        }
        String[] args = {String.valueOf(position)};
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM feedback_question WHERE question_set = ?"
                    + " ORDER BY sort_order, serial", args);
            while (c.moveToNext()) {
                questions.add(new Question(c));
            }
            c.close();
            c = db.rawQuery("SELECT submit_button FROM feedback_question_set WHERE serial = ?", args);
            submitButton = c.moveToFirst() && c.getInt(0) != 0;
        } catch (RuntimeException e) {
            // this event's database has no feedback questions
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** The set's number. */
    public int getPosition() {
        return position;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    /** True when the set asks for a submit button even when feedback is sent automatically. */
    public boolean hasSubmitButton() {
        return submitButton;
    }
}
