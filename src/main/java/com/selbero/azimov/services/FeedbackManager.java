package com.selbero.azimov.services;

import com.selbero.azimov.Settings;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.model.helpers.RequiredFeedbacks;
import com.selbero.azimov.util.AdvertisingUtils;
import com.squareup.otto.Subscribe;

import core.AppComponent;
import core.product.Product;

/**
 * Keeps the lists of sessions awaiting feedback current: a refresh sends the answers not sent
 * yet (when feedback is submitted automatically), and every refresh or submitted feedback tells
 * the lists (RequiredFeedbacks.ChangedEvent, on the main thread).
 * Feedback is on unless the CONFIG_feedback_enabled setting turns it off.
 */
public class FeedbackManager implements AppComponent {

    @Override
    public void initialize() {
        EventBus.register(this);
    }

    /** Whether the app asks for session feedback. */
    public boolean isEnabled() {
        return Settings.getBoolean2("CONFIG_feedback_enabled", true);
    }

    /** Sends the unsent answers; the callback (may be null) hears whether they were taken. */
    public void refresh(final BooleanCallback callback) {
        Product.getInstance().getFeedbackService().submit(success -> AdvertisingUtils.runOnUiThread(() -> {
            EventBus.post(new RequiredFeedbacks.ChangedEvent());
            if (callback != null) {
                callback.onResult(success);
            }
        }));
    }

    /** Submitted feedback moves its session to the completed list. */
    @Subscribe
    public void onSubmitted(FeedbackService.Submitted submitted) {
        EventBus.post(new RequiredFeedbacks.ChangedEvent());
    }
}
