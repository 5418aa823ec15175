package com.selbero.azimov.services;

import com.selbero.azimov.Settings;
import com.selbero.azimov.api.ApiEndpoint;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.model.AppIdentity;
import com.selbero.azimov.model.feedback.Answer;
import com.selbero.azimov.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import core.AppComponent;

/**
 * Sends feedback answers to the backend (POST v1/feedback under the API base URL): the answers
 * given with setAnswers, else (when feedback is submitted automatically) every stored answer not
 * sent yet. Sent answers are marked sent, and locked when the app locks feedback after a submit.
 * Its switches are CONFIG_feedback_* settings.
 */
public class FeedbackService implements AppComponent {

    private static final String TAG = "FeedbackService";

    /** Posted on the event bus once feedback was submitted. */
    public static class Submitted {
    }

    private String eventId;
    private int position;
    private List<Answer> answers;
    private boolean forceSubmit;
    private volatile boolean sending;

    @Override
    public void initialize() {
        // nothing to set up
    }

    /** Whether the user confirms before feedback is sent. */
    public boolean isConfirmationRequired() {
        return Settings.getBoolean2("CONFIG_feedback_confirmation_required", false);
    }

    /** Whether answers are sent as they change, without a submit button. */
    public boolean isAutoSubmit() {
        return Settings.getBoolean2("CONFIG_feedback_auto_submit", false);
    }

    /** Whether submitted answers are locked. */
    public boolean isLockAfterSubmit() {
        return Settings.getBoolean2("CONFIG_feedback_lock_after_submit", false);
    }

    /** Whether submitted feedback can still be edited and sent again. */
    public boolean isEditAllowed() {
        return Settings.getBoolean2("CONFIG_feedback_edit_allowed", true);
    }

    /** True while answers are being sent. */
    public boolean isSending() {
        return sending;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    /** Whether the next submit sends the given answers even when they were sent already. */
    public void setForceSubmit(boolean forceSubmit) {
        this.forceSubmit = forceSubmit;
    }

    /**
     * Sends the answers on the network thread; the callback (may be null) hears whether the
     * backend took them. The answers set for this submit are cleared.
     */
    public synchronized void submit(final BooleanCallback callback) {
        final List<Answer> toSend = new ArrayList<>();
        final boolean force = forceSubmit;
        // stored answers go on their own only when feedback is submitted automatically
        for (Answer answer : answers != null ? answers : isAutoSubmit() ? Answer.getUnsent() : new ArrayList<Answer>()) {
            if (force || !answer.isSent()) {
                toSend.add(answer);
            }
        }
        final String object = eventId;
        final int set = position;
        answers = null;
        eventId = null;
        forceSubmit = false;
        if (toSend.isEmpty()) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        sending = true;
        BackgroundExecutor.getNetworkExecutor().execute(() -> send(toSend, object, set, callback));
    }

    private void send(final List<Answer> toSend, String object, int set, final BooleanCallback callback) {
        JSONObject body = new JSONObject();
        try {
            JSONArray items = new JSONArray();
            for (Answer answer : toSend) {
                items.put(answer.toJson());
            }
            body.put("event_id", AppIdentity.getAppId()).put("answers", items);
            if (object != null) {
                body.put("object_id", object).put("question_set", set);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ApiRequest request = ApiRequest.create(ApiEndpoint.feedback);
        request.method = ServiceMethod.Method.POST;
        request.body = body.toString();
        request.setObjectResultListener((success, result) -> {
            if (success) {
                boolean lock = isLockAfterSubmit();
                for (Answer answer : toSend) {
                    answer.markSent(lock);
                }
            } else {
                Logger.warn(TAG, "Feedback not sent (" + request.getResponseCode() + ")");
            }
            sending = false;
            if (callback != null) {
                callback.onResult(success);
            }
        });
        request.execute();
    }
}
