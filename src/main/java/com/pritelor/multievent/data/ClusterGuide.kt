package com.pritelor.multievent.data

import com.squareup.moshi.JsonClass

/**
 * The cluster's event guide as the backend serves it (read by [ClusterGuideJsonAdapter]): the
 * featured events, all events, and the guide's meta values (such as "cluster_group").
 */
@JsonClass(generateAdapter = true)
data class ClusterGuide(
    val featured: List<ClusterEvent>,
    val events: List<ClusterEvent>,
    val meta: Map<String, Any>
)
