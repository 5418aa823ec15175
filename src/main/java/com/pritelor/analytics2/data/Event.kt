package com.pritelor.analytics2.data

/** A tracked event as the analytics services get it: its name and properties. */
data class Event(val name: String, val properties: Map<String, Any?> = emptyMap())
