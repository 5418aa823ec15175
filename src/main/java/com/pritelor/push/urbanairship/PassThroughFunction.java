package com.pritelor.push.urbanairship;

import app.core.messages.event.MessageEvent;
import kotlin.d0.c.l_2;

/**
 * Returns the given event unchanged.
 */
public final class PassThroughFunction implements l_2 {

    /**
     * The class keeps no state, so one shared instance serves every call.
     */
    public static final PassThroughFunction INSTANCE = new PassThroughFunction();

    private PassThroughFunction() {}

    @Override
    public final Object a(Object it) {
        // Any argument that is not a MessageEvent makes this cast throw ClassCastException. A null
        // argument is returned as null.
        MessageEvent event = (MessageEvent) it;
        return event;
    }
}
