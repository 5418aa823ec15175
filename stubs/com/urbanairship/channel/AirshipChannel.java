// Stand-in for Urban Airship's AirshipChannel (urbanairship-core, not served by Maven Central): the
// device's push channel. Only its tags, kept as they are edited (nothing is sent anywhere).
package com.urbanairship.channel;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The device's channel: the tags the push service targets it by.
 */
public class AirshipChannel {

    private final Set<String> tags = new LinkedHashSet<>();

    /** The channel's tags now. */
    public synchronized Set<String> getTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(tags));
    }

    /** An editor whose changes land on the channel's tags at {@link TagEditor#apply()}. */
    public TagEditor editTags() {
        return new TagEditor() {
            @Override
            protected void onApply(Set<String> add, Set<String> remove) {
                synchronized (AirshipChannel.this) {
                    tags.addAll(add);
                    tags.removeAll(remove);
                }
            }
        };
    }
}
