// Stand-in for Urban Airship's UAirship (com.urbanairship:urbanairship-core), a push service that
// Maven Central does not serve. Only what the app calls: the shared instance and its channel.
package com.urbanairship;

import com.urbanairship.channel.AirshipChannel;

/**
 * The push service's one instance (as after take-off) and the device's channel.
 */
public class UAirship {

    private static final UAirship SHARED = new UAirship();

    private final AirshipChannel channel = new AirshipChannel();

    public static UAirship shared() {
        return SHARED;
    }

    public AirshipChannel getChannel() {
        return channel;
    }
}
