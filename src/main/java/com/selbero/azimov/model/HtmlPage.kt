package com.selbero.azimov.model

/** A content page of the event, as its screen view names it: its name and its object id. */
interface HtmlPage {
    fun name(): String?
    val objectId: String?
}
