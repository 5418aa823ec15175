package com.pritelor.analytics2.data

/** A group the user belongs to, with the group's traits. */
data class Group(val groupId: String, val traits: Map<String, Any?> = emptyMap())
