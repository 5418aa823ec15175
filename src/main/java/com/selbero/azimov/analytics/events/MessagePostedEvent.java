package com.selbero.azimov.analytics.events;

/**
 * Posted on the event bus when the user posts to a session's live stream, for the analytics
 * services.
 */
public class MessagePostedEvent {
}
