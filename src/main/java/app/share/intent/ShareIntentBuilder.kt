/*
 * Builds send intents for share content: createIntent picks the image or text path by the
 * content's runtime type and returns null for anything else. Both paths compose the message
 * through formatText, which passes the title, the info text (else the summary text, else empty)
 * and a link to ShareMessages. A bitmap is saved as a PNG to a temp file in a cache folder under
 * the app storage path, then sent by content URI inside a chooser.
 */
package app.share.intent

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import app.share.data.ShareData
import app.share3.ShareMessages
import com.selbero.azimov.R
import com.selbero.azimov.model.AppIdentity
import com.selbero.azimov.util.AdvertisingUtils
import com.selbero.azimov.util.FileUtils
import java.io.File
import java.io.FileOutputStream

open class ShareIntentBuilder(
    private val context: Context,
    private val semantics: ShareMessages,
) {
    private fun formatText(shareData: ShareData, text: String): String =
        semantics.buildShareMessage(
            shareData.title,
            shareData.info?.text ?: shareData.summary?.text ?: "",
            text,
        )

    open fun createIntent(shareData: ShareData, content: Any?): Intent? =
        when (content) {
            is Bitmap -> createImageIntent(shareData, content)
            is String -> createTextIntent(shareData, content)
            else -> null
        }

    protected open fun createImageIntent(shareData: ShareData, bitmap: Bitmap): Intent {
        val rootDir = AppIdentity.getStoragePath(context)
        val dir = File(rootDir, context.getString(R.string.cache_files))
        FileUtils.createDirectory(dir)
        // File name prefix: the title with non-alphanumerics replaced, at most 20 characters
        val title =
            shareData
                .title
                .replace("[^A-Za-z0-9]".toRegex(), "-")
                .substring(0, 20.coerceAtMost(shareData.title.length))
        // File.createTempFile needs a prefix of at least three characters, hence the trailing dash
        // and padEnd: an empty title gives "---", and "Hi!" stays "Hi-". A random part and ".png"
        // follow the prefix.
        val file =
            with(File(dir, (if (title.lastOrNull() != '-') "$title-" else title).padEnd(3, '-'))) {
                File.createTempFile(nameWithoutExtension, ".png", parentFile)
            }
        val uri = AdvertisingUtils.getFileUri(context, file)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 90, it) }
        return Intent().apply {
            action = Intent.ACTION_SEND
            type = "image/png"
            // From Q on, the URI is also set as clip data, so the read grant flag covers it there
            // too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                clipData = ClipData(null, arrayOf(type), ClipData.Item(uri))
            }
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TITLE, shareData.title)
            // The image message uses the share data's own link, since no string is passed on this
            // path.
            putExtra(Intent.EXTRA_TEXT, formatText(shareData, shareData.link))
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }.let { Intent.createChooser(it, null) }
    }

    protected open fun createTextIntent(shareData: ShareData, link: String): Intent =
        Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, formatText(shareData, link))
        }
}
