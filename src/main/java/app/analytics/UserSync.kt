package app.analytics

import core.user.User
import platform.modules.messaging.settings.PushSettings

/**
 * Keeps the user's analytics profile in step with the settings: on [update], the signed-in user's
 * push choices become the traits the analytics services are given.
 */
class UserSync(private val pushSettings: PushSettings) {

    /** The traits last synced for the user, or empty when no one is signed in. */
    var traits: Map<String, Any?> = emptyMap()
        private set

    fun update(user: User?) {
        traits = if (user == null) emptyMap() else mapOf(
            "push_enabled" to pushSettings.isEnabled(),
            "push_content_hidden" to pushSettings.isContentHidden())
    }
}
