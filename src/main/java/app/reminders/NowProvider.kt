/*
 * An injectable clock that returns Instant.now() on each call.
 */
package app.reminders

import org.threeten.bp.Instant

internal object NowProvider : () -> Instant {
    override fun invoke(): Instant {
        return Instant.now()
    }
}
