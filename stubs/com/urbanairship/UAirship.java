// Stand-in for Urban Airship's UAirship (com.urbanairship:urbanairship-core), a push service that
// Maven Central does not serve. Only what the app calls: the shared instance, its channel and inbox.
package com.urbanairship;

import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.richpush.RichPushInbox;

/**
 * The push service's one instance (as after take-off), the device's channel and its message inbox.
 */
public class UAirship {

    private static final UAirship SHARED = new UAirship();

    private final AirshipChannel channel = new AirshipChannel();

    private final RichPushInbox inbox = new RichPushInbox();

    public static UAirship shared() {
        return SHARED;
    }

    public AirshipChannel getChannel() {
        return channel;
    }

    public RichPushInbox getInbox() {
        return inbox;
    }

    /** Here the instance has taken off once made: it is flying, never still taking off. */
    public static boolean isFlying() {
        return true;
    }

    public static boolean isTakingOff() {
        return false;
    }
}
