/*
 * Hands out the analytics parts: each create() wraps the one shared tracker in a new use case,
 * while the session events, push settings, change queue and user sync are each built on first
 * request and reused after.
 */
package app.analytics

import android.content.Context
import app.sequence.usecase.AnalyticsTrackUseCase
import core.product.AnalyticsTracker
import core.product.Product

/**
 * The analytics component: every use case it hands out tracks through the one [tracker], whose
 * config is this component's.
 */
class AnalyticsComponentImpl(
    private val context: Context,
    private val product: Product,
    private val tracker: AnalyticsTracker
) : AnalyticsComponent {

    override fun create(): AnalyticsTrackUseCase {
        return AnalyticsTrackUseCase(tracker)
    }

    override fun getConfig(): AnalyticsConfig {
        return tracker.config
    }

    /**
     * Kotlin's lazy is synchronized by default, so only one SessionEvents is built and it
     * registers on the event bus once.
     */
    private val sessionEvents by lazy { SessionEvents() }

    override fun getEvents(): SessionEvents = sessionEvents

    private val push by lazy { platform.modules.messaging.settings.PushSettings(context) }
    private val changes by lazy { ChangeQueue() }
    /**
     * Building the sync builds push first, so the sync and getPushSettings share one PushSettings.
     */
    private val sync by lazy { UserSync(push) }

    override fun getPushSettings() = push
    override fun getChangeQueue() = changes
    override fun getUserSync() = sync
}
