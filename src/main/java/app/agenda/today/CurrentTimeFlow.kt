package app.agenda.today

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * The current time for the Today screen: [value] now, and [observe] now at once and again each
 * [periodMillis].
 */
open class CurrentTimeFlow(
    private val periodMillis: Long = 60_000L,
    private val zone: () -> ZoneId = { ZoneId.systemDefault() }
) {
    open fun value(): ZonedDateTime = ZonedDateTime.now(zone())

    open fun observe(): Flow<ZonedDateTime> = flow {
        while (true) {
            emit(value())
            delay(periodMillis)
        }
    }
}
