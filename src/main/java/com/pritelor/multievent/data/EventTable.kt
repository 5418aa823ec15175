/*
 * Describes the local "events" table for the table-definition framework: its name, version,
 * upgrade steps and create statement, plus a list of column names. At version 0 with no upgrade
 * queries, the whole schema comes from the create statement.
 */
package com.pritelor.multievent.data

import com.selbero.azimov.model.table.TableDefinition
import java.util.ArrayList

object EventTable : TableDefinition {

    /**
     * This order differs from the column order in the create statement, and the statement's
     * category column does not appear in this list.
     */
    private val columns = arrayOf(
        "id",
        "title",
        "start_date_tz",
        "end_date_tz",
        "tz",
        "city",
        "country",
        "gps_lat",
        "gps_lng",
        "picture_url",
        "picture_thumb",
        "background_image_url",
        "description",
        "website",
        "venue",
        "active",
        "search",
        "original_id",
        "original_code",
        "registration_link",
        "store_link",
        "password_reset_page_url",
        "auth_url",
        "auth_token",
        "login_required",
        "extra",
        "magic_link_enabled",
        "access_timestamp",
        "featured")

    /**
     * Database table name.
     */
    override fun getTableName(): String {
        return "events"
    }

    /**
     * Database version of this table structure.
     */
    override fun getVersion(): Int {
        // Version 0 is paired with an empty upgrade list in getUpgradeQueries.
        return 0
    }

    /**
     * This table has no queries for any version.
     */
    override fun getUpgradeQueries(int: Int): List<String> {
        // The version argument is ignored, and each call returns a new empty list.
        return ArrayList<String>()
    }

    /**
     * @return The initial create statement for this table.
     */
    override fun getCreateStatement(): String {
        // Since id is the primary key, each event id maps to at most one row. Coordinates are
        // stored as TEXT. Flag columns are INTEGER with defaults of 1 for active and 0 for
        // featured, login_required and magic_link_enabled, while category defaults to -1 in a TEXT
        // column.
        return ("CREATE TABLE events ( "
            + "\nid TEXT PRIMARY KEY, "
            + "\ntitle TEXT, "
            + "\nstart_date_tz TEXT, "
            + "\nend_date_tz TEXT, "
            + "\ntz TEXT, "
            + "\ncity TEXT, "
            + "\ncountry TEXT, "
            + "\ngps_lat TEXT, "
            + "\ngps_lng TEXT, "
            + "\npicture_url TEXT, "
            + "\npicture_thumb TEXT, "
            + "\nbackground_image_url TEXT, "
            + "\ndescription TEXT, "
            + "\nwebsite TEXT, "
            + "\nvenue TEXT, "
            + "\nactive INTEGER DEFAULT(1), "
            + "\nsearch TEXT, "
            + "\nfeatured INTEGER DEFAULT(0), "
            + "\ncategory TEXT DEFAULT(-1),"
                + "\noriginal_id TEXT, "
                + "\nregistration_link TEXT, "
                + "\noriginal_code TEXT, "
                + "\naccess_timestamp TIMESTAMP, "
                + "\nstore_link TEXT, "
                + "\npassword_reset_page_url TEXT, "
                + "\nauth_url TEXT, "
                + "\nauth_token TEXT, "
                + "\nlogin_required INTEGER DEFAULT(0), "
                + "\nextra TEXT, "
                + "\nmagic_link_enabled INTEGER DEFAULT(0)"
                + ");")
    }

    /**
     * @return The real columns of this table.
     */
    fun getColumns(): Array<String> {
        // The same array instance is returned every time, so a caller that writes into it changes
        // it for every other caller.
        return columns
    }
}
