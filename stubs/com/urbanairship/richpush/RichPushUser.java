// Stand-in for Urban Airship's RichPushUser (urbanairship-core, not served by Maven Central): the
// inbox user whose credentials open the message pages.
package com.urbanairship.richpush;

/**
 * The inbox user of this device: its id and password for the message pages' HTTP auth.
 */
public class RichPushUser {

    private String id = "";
    private String password = "";

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    /** Sets the user's credentials (as the push service's user update does). */
    public void setUser(String id, String password) {
        this.id = id;
        this.password = password;
    }
}
