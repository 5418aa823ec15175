package com.pritelor.analytics2.data

/**
 * A screen view as the analytics services get it: the screen's name, its path and title, and its
 * properties; [category] groups screens where a screen view names one.
 */
data class Screen(
    val name: String,
    val path: String,
    val title: String?,
    val properties: Map<String, Any?> = emptyMap(),
    val category: String? = null
)
