// Stand-in for Urban Airship's RichPushUser (urbanairship-core, not served by Maven Central): the
// inbox user whose credentials open the message pages.
package com.urbanairship.richpush;

/**
 * The inbox user of this device: its id and password for the message pages' HTTP auth (none here:
 * no user is made with the push service).
 */
public class RichPushUser {

    private final String id = "";
    private final String password = "";

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }
}
