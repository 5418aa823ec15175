package app.analytics

import app.sequence.usecase.AnalyticsTrackUseCase
import core.AppComponent

/**
 * The app's analytics component, registered by the core module under this interface: it hands
 * out the use case that tracks analytics events, and holds what the user allows to be tracked.
 */
interface AnalyticsComponent : AppComponent {

    /**
     * A use case that tracks analytics events through the app's tracker.
     */
    fun create(): AnalyticsTrackUseCase

    /**
     * Whether analytics is enabled and whether it is anonymous.
     */
    fun getConfig(): AnalyticsConfig

    /**
     * The session events (sign-ins) that screens follow.
     */
    fun getEvents(): SessionEvents

    /** The user's push choices. */
    fun getPushSettings(): platform.modules.messaging.settings.PushSettings

    /** The settings changes waiting to be applied. */
    fun getChangeQueue(): ChangeQueue

    /** Keeps the user's analytics profile in step with the settings. */
    fun getUserSync(): UserSync
}
