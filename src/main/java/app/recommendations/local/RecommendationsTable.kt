package app.recommendations.local

import net.sqlcipher.database.SQLiteDatabase

/**
 * The user database's recommendations table (DatabaseRecommendationsLocalStore): a provider's
 * recommendations, one row per object, written with replace().
 */
class RecommendationsTable {
    companion object {

        /** The columns in the order the store reads them. */
        fun columns(): Array<String> = arrayOf("source", "object_id", "object_type", "object_subtype",
            "recommendation_type", "phrase", "recommendation_ids")

        /** Makes the table where it is missing. */
        fun create(database: SQLiteDatabase) {
            database.execSQL("CREATE TABLE IF NOT EXISTS recommendations (source TEXT, object_id TEXT, object_type TEXT, " +
                "object_subtype TEXT, recommendation_type TEXT, phrase TEXT, recommendation_ids TEXT, " +
                "UNIQUE (source, object_id, object_type, object_subtype))")
        }
    }
}
