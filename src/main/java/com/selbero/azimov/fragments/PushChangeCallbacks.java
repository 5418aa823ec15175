package com.selbero.azimov.fragments;

import app.analytics.ChangeQueue;

/** What runs when a queued push settings change is done. */
public enum PushChangeCallbacks implements ChangeQueue.Callback {

    /** Drops the change from the queue. */
    ON_COMPLETE {
        @Override
        public void onComplete(ChangeQueue queue, Object change) {
            queue.remove(change);
        }
    }
}
