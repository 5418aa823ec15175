package com.pritelor.integration.linkedin.view.model

/** What a LinkedIn share of an object holds: its title, description, text and link. */
class LinkedInShareContent {
    var title: String? = null
        private set
    var description: String? = null
        private set
    var text: String? = null
        private set
    var url: String? = null
        private set

    fun setTitle(title: String?) { this.title = title }

    fun setDescription(description: String?) { this.description = description }

    fun setText(text: String?) { this.text = text }

    fun setUrl(url: String?) { this.url = url }
}
