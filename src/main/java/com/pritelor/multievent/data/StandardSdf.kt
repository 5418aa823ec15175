package com.pritelor.multievent.data

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * One formatter per thread (SimpleDateFormat is not thread-safe) for the timestamps the app
 * database stores, in SQLite's own "yyyy-MM-dd HH:mm:ss" form, in UTC.
 */
class StandardSdf : ThreadLocal<SimpleDateFormat>() {
    override fun initialValue(): SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
}
