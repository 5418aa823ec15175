package com.app.reminders.feature.data.local

/**
 * Which key a database is opened with: the user's own database.
 */
enum class DatabaseKey {
    USER
}
