/*
 * Turns push tag changes into tag edits on the shared Urban Airship channel, and each edit is
 * applied at once.
 */
package com.pritelor.push.urbanairship

import com.app.push.messages.tags.PushTagService
import com.urbanairship.UAirship

/**
 * Push tags as the tags of the device's Urban Airship channel.
 */
class UrbanAirshipPushTagService : PushTagService {

    private val channel get() = UAirship.shared().channel

    override fun addTags(tags: Set<String>) = channel.editTags().addTags(tags).apply()

    override fun removeTags(tags: Set<String>) = channel.editTags().removeTags(tags).apply()

    override fun replaceTags(group: String, tags: Set<String>?) {
        val channel = channel
        // Drops each tag that starts with the group and "/", then adds the new set in the same
        // edit; a null set only clears. Group "news" drops "news/a" but keeps "newsroom".
        channel.editTags()
            .removeTags(channel.tags.filter { it.startsWith("$group/") }.toSet())
            .addTags(tags.orEmpty())
            .apply()
    }
}
