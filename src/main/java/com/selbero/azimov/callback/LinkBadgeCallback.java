package com.selbero.azimov.callback;

import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.services.AppSettings;

/**
 * Told whether the attendee's badge was linked: a linked badge is posted on the event bus as
 * activated.
 */
public class LinkBadgeCallback implements BooleanCallback {

    @Override
    public void onResult(Boolean value) {
        if (value != null && value) {
            EventBus.post(new AppSettings.BadgeActivatedEvent());
        }
    }
}
