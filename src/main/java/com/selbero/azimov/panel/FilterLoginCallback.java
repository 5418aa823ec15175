/*
 * Carries a pending action into an asynchronous login and, when the boolean result arrives, hands
 * both to ScheduleLifecycle.onLoginResult.
 */
package com.selbero.azimov.panel;

import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.events.PendingAction;

public final class FilterLoginCallback implements BooleanCallback {
    private final PendingAction action;

    public FilterLoginCallback(PendingAction action) {
        this.action = action;
    }

    @Override
    public final void onResult(Boolean bool) {
        ScheduleLifecycle.onLoginResult(action, bool);
    }
}
