package com.app.push.messages.tags

/**
 * The device's tags at the push service, by which pushes are targeted to it. Tags of a group are
 * named "<group>/...".
 */
interface PushTagService {

    fun addTags(tags: Set<String>)

    fun removeTags(tags: Set<String>)

    /** Replaces every tag of [group] with [tags]; null drops them all. */
    fun replaceTags(group: String, tags: Set<String>?)
}
