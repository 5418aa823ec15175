/*
 * Kotlin Function1 singleton that returns the MessageEvent it receives, so passing it where a
 * transform is expected leaves the event unchanged.
 */
package com.pritelor.push.urbanairship;

import app.core.messages.event.MessageEvent;
import kotlin.jvm.functions.Function1;

/**
 * Returns the given event unchanged.
 */
public final class PassThroughFunction implements Function1<MessageEvent, MessageEvent> {

    public static final PassThroughFunction INSTANCE = new PassThroughFunction();

    private PassThroughFunction() {}

    @Override
    public final MessageEvent invoke(MessageEvent it) {
        MessageEvent event = (MessageEvent) it;
        return event;
    }
}
