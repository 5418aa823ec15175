package com.pritelor.integration.linkedin.data.model

/** A member's post as the v2 ugcPosts call takes it (written by [com.pritelor.integration.linkedin.data.ShareV2Serializer]). */
data class ShareUrl(
    val author: String,
    val text: String?,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val visibility: Visibility
) {
    enum class Visibility { PUBLIC, CONNECTIONS }
}
