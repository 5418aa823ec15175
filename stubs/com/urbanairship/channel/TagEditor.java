// Stand-in for Urban Airship's TagEditor (urbanairship-core, not served by Maven Central): gathers
// tag additions and removals and applies them together, as the library does.
package com.urbanairship.channel;

import java.util.HashSet;
import java.util.Set;

/**
 * Tag changes of a channel; a tag added after being removed (or the reverse) keeps the later change.
 */
public abstract class TagEditor {

    private final Set<String> add = new HashSet<>();
    private final Set<String> remove = new HashSet<>();

    public TagEditor addTags(Set<String> tags) {
        remove.removeAll(tags);
        add.addAll(tags);
        return this;
    }

    public TagEditor removeTags(Set<String> tags) {
        add.removeAll(tags);
        remove.addAll(tags);
        return this;
    }

    public void apply() {
        onApply(add, remove);
    }

    protected abstract void onApply(Set<String> add, Set<String> remove);
}
