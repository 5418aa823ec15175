/*
 * Base for transformers that hold a time zone, set through its string ID and starting as UTC.
 */
package app.schedule.domain

import com.selbero.azimov.util.Logger
import org.threeten.bp.DateTimeException
import org.threeten.bp.ZoneId

abstract class TemporalItemTransformer {

    protected open var zoneId: ZoneId = ZoneId.of("UTC")

    open var timeZoneId: String
        get() = zoneId.id
        set(value) {
            // An ID that ZoneId.of rejects is logged and replaced by UTC, so the getter then
            // returns UTC, not the value set.
            zoneId = try {
                ZoneId.of(value)
            }
            catch (e: DateTimeException) {
                Logger.log(
                    "ScheduleSessionTransformer",
                    "Invalid timezone ID of $value passed into timeZoneId property. Using default of UTC"
                )
                ZoneId.of("UTC")
            }
        }

    companion object
}
