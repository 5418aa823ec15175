package app.filters.dates

import org.threeten.bp.t

interface DateRange : Bounded {

    /**
     * Either bound may be null, so callers must handle a missing start or end.
     */
    val start: t?

    val end: t?
}
