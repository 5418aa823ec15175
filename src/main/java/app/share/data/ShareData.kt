package app.share.data

import android.graphics.Bitmap

/**
 * What a share is made of: the thumbnail and name of the shared object, the event name (left) and
 * app name (right) beside it, its main lines (time, place) and its link. The card and the share
 * intent read it as title, info, summary, items and payload.
 */
data class ShareData(
    val thumbnail: Bitmap,
    val name: String,
    val leftMeta: ShareDataItem?,
    val rightMeta: ShareDataItem?,
    val mainMeta: List<ShareDataItem>,
    val link: String,
) {
    /** The shared object's name. */
    val title: String
        get() = name

    /** The line under the header: the event's name. */
    val info: ShareDataItem?
        get() = leftMeta

    /** What the share comes from: the app's name. */
    val summary: ShareDataItem?
        get() = rightMeta

    /** The main lines, the first one heading the card. */
    val items: List<ShareDataItem>
        get() = mainMeta

    /** What a text-only share sends: the link. */
    val payload: Any
        get() = link

    /** One line of a share; the text may be missing. */
    data class ShareDataItem(val text: String?)
}
