package com.pritelor.integration.linkedin.data.model

/** A LinkedIn member's profile: id, names, email address and picture. */
data class Person(
    val id: String,
    val firstName: String? = null,
    val lastName: String? = null,
    val emailAddress: String? = null,
    val pictureUrl: String? = null
)
