/*
 * Builds the content of a share card from an object identifier, and only session-type identifiers
 * produce data. getShareData reads the app name and event title, then hands session identifiers to
 * shareSessionData. That method loads the Session by its numeric id, converts its start and end
 * into the configured zone, formats them through dateTimeDisplay, loads a thumbnail and chooses a
 * link. Formatters, strings and the zone are open properties, set once when the factory is built
 * from the Context and AppConfig, so subclasses can override them.
 */
package app.share.data

import android.content.Context
import android.graphics.Bitmap
import android.text.format.DateFormat
import androidx.core.graphics.drawable.toBitmap
import com.selbero.azimov.R
import app.share.action.domain.ShareConfig
import app.config.AppConfig
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.LinkedItem
import com.selbero.azimov.model.Session
import com.selbero.azimov.util.FileStorage
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.PictureLoader
import core.product.AppInfoProvider
import core.product.eventCode
import core.model.ObjectIdentifier
import java.text.SimpleDateFormat
import java.util.Locale
import org.threeten.bp.DateTimeException
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Factory for generating share data
 */
open class ShareDataFactory(
    private val appInfoProvider: AppInfoProvider,
    private val context: Context,
    private val config: ShareConfig
) {

    /**
     * Format templates: timeFull takes day, start, stop and zone, while timePartial takes day,
     * start and zone.
     */
    protected open val timeFull = context.getString(R.string.share_time_full)
    protected open val timePartial = context.getString(R.string.share_time_partial)
    protected open val imageSize = context.resources.getDimensionPixelSize(R.dimen.share_image_max_size)
    /**
     * Turns the device's locale time pattern, 12- or 24-hour, into a threeten formatter so it can
     * format ZonedDateTime values.
     */
    protected open val timeFormat = DateTimeFormatter.ofPattern(
        (DateFormat.getTimeFormat(context) as SimpleDateFormat).toPattern()
    )
    protected open val dayFormat = DateTimeFormatter.ofPattern(
        DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEE, MMMM d")
    )
    protected open val timezoneFormat = DateTimeFormatter.ofPattern("zzz")
    protected open val meridiemFormat = DateTimeFormatter.ofPattern("a")
    /**
     * Falls back to UTC both when no default timezone is configured and when ZoneId.of rejects the
     * configured id.
     */
    protected open val timezone = try {
        ZoneId.of(AppConfig.getDefaultTimezone() ?: "UTC")
    } catch (e: DateTimeException) {
        ZoneId.of("UTC")
    }

    /**
     * Return share data for the given target type/value pair.
     * @return the data to use in the sharing card, or null if not supported
     */
    open suspend fun getShareData(identifier: ObjectIdentifier): ShareData? {
        val appName = context.getString(R.string.app_name)
        val eventName = appInfoProvider.getAppInfo().event?.title

        // Matches on the type name, so all three session variants share one path and every other
        // type gives no share data.
        return when (identifier.type.name) {
            "private_session", "invite_session", "session" -> {
                shareSessionData(identifier, eventName, appName)
            }
            else -> null
        }
    }

    protected open suspend fun shareSessionData(objectIdentifier: ObjectIdentifier, eventName: String?, appName: String): ShareData? {
        // A non-numeric id yields null rather than a card.
        val sessionId = objectIdentifier.id.toLongOrNull() ?: return null

        val data = Session(sessionId)
        // A session without a name also yields null, while missing start or end dates are allowed
        // and handled by dateTimeDisplay.
        val sessionName = data.name() ?: return null
        val startTime = data.startDate?.run { ZonedDateTime.ofInstant(DateTimeUtils.toInstant(this), timezone) }
        val stopTime = data.endDate?.run { ZonedDateTime.ofInstant(DateTimeUtils.toInstant(this), timezone) }
        val timeRange = dateTimeDisplay(startTime, stopTime)
        val websiteLink = data.getStringAttribute("website_link")
        val thumbnail = loadThumbnail(data)

        // The time range is null when the session has no start date.
        val mainMeta = listOf(
            ShareData.ShareDataItem(text = timeRange),
            ShareData.ShareDataItem(text = LinkedItem(data.linkedObjectId).name())
        )

        // Prefers the session's own website link; otherwise builds a fallback URL from the event
        // code (an empty string when absent), the app URL scheme and the raw id.
        val link = websiteLink ?: config.buildFallbackUrl(
            appInfoProvider.appInfo().eventCode() ?: "",
            context.getString(R.string.app_url_scheme),
            objectIdentifier.id
        )

        return ShareData(
            thumbnail = thumbnail,
            name = sessionName,
            leftMeta = ShareData.ShareDataItem(text = eventName),
            rightMeta = ShareData.ShareDataItem(text = appName),
            mainMeta = mainMeta,
            link = link
        )
    }

    /**
     * Returns the stored image loaded at most imageSize square, or the placeholder drawable when
     * there is no image path, the loader returns null or it throws; errors are logged, not
     * rethrown.
     */
    protected open suspend fun loadThumbnail(dataObject: DataObject): Bitmap {
        dataObject.imagePath?.let { imagePath ->
            val file = FileStorage.getInstance().getFile(imagePath)
            val picture = try {
                PictureLoader.load(file, PictureLoader.Size(imageSize, imageSize))
            } catch (e: Throwable) {
                Logger.error("ShareDataFactory", e.toString())
                null
            }

            if (picture != null) {
                return picture
            }
        }

        return context.resources.getDrawable(R.drawable.ic_share_thumbnail_placeholder, null).toBitmap()
    }

    protected open fun dateTimeDisplay(zonedTimeStart: ZonedDateTime?, zonedTimeStop: ZonedDateTime?): String? {
        // Without a start time there is nothing to show, so the end time is ignored.
        if (zonedTimeStart == null) return null

        val dayString = dayFormat.format(zonedTimeStart)
        var startTimeString = timeFormat.format(zonedTimeStart)
        var timezoneString = timezoneFormat.format(zonedTimeStart)

        // format the timezone if it's an offset e.g "+03:00"
        val offsetSplit = timezoneString.split(":")
        // Only whole-hour offsets are shortened, e.g. "+03:00" splits into "+03" and "00" and
        // becomes "+3", whereas "+05:30" is kept as is.
        if (offsetSplit.getOrNull(1) == "00") {
            timezoneString = offsetSplit[0].replaceFirst(Regex("(?<=[+-])0"), "")
        }

        if (zonedTimeStop == null) {
            return timePartial.format(dayString, startTimeString, timezoneString)
        }

        val stopTimeString = timeFormat.format(zonedTimeStop)
        // Example: start "10:00 AM" and stop "11:30 AM" share "AM", so the start becomes "10:00"
        // and the range reads once with the marker; differing markers leave both intact.
        val meridiem = meridiemFormat.format(zonedTimeStart)
        val stopMeridiem = meridiemFormat.format(zonedTimeStop)
        //strip meridiem off start time if present and same as end time
        if (meridiem == stopMeridiem) {
            startTimeString = startTimeString.replace(meridiem, "").trim()
        }

        return timeFull.format(dayString, startTimeString, stopTimeString, timezoneString)
    }

    companion object
}
