/*
 * Turns ShareData into share content; CardRenderer returns a Bitmap.
 */
package app.share.render

import app.share.data.ShareData

interface ShareRenderer {
    fun render(data: ShareData): Any
}
