package com.pritelor.integration.linkedin.data.model

/** A share to post on LinkedIn: its text, author and visibility ("anyone" or "connections-only"). */
data class Post(val text: String?, val author: Author, val visibility: Visibility) {

    data class Author(val firstName: String?, val lastName: String?, val email: String?)

    data class Visibility(val value: String)
}
