package app.analytics

/**
 * What the user allows analytics to do: track at all ([isEnabled]), and track without naming the
 * user ([isAnonymous]). Both start off until the analytics component's initializer reads the
 * app's defaults.
 */
class AnalyticsConfig {

    @Volatile
    var isEnabled: Boolean = false

    @Volatile
    var isAnonymous: Boolean = false
}
