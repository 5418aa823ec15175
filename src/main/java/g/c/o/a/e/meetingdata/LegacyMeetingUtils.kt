/*
 * Looks up a meeting row by its original_id and turns the row id into a navigation Uri, which
 * callers either use directly or post on the event bus as a fragment replacement. findMeetingUri
 * runs its query on whatever thread calls it, while openMeetingDetails moves that query onto the
 * background executor before posting.
 */
package g.c.o.a.e.meetingdata

import android.net.Uri
import app.extensions.rawQuery2
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.analytics.navigation.FragmentReplacer
import com.selbero.azimov.model.MeetingRecord
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.model.user.UserData
import com.selbero.azimov.services.BackgroundExecutor
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.SqlQuery

object LegacyMeetingUtils {
    fun findMeetingUri(originalSerial: String): Uri? {
        val qb = SqlQuery.Builder().apply {
            from("meeting")
            select("meeting._id")
            where("original_id = ?", originalSerial)
        }
        val q = qb.build()

        // Only the first matching row is read; when no row matches, the elvis returns null before
        // any MeetingRecord is built.
        val meetingID: Long = UserData.getInstance().getDatabase().rawQuery2(q).use { cursor ->
            if (cursor.moveToNext()) {
                cursor.getLong(0)
            } else {
                null
            }
        } ?: return null

        return MeetingRecord(meetingID).let { MessageArguments(it).navigation }
    }

    fun openMeetingDetails(originalSerial: String) {
        BackgroundExecutor.getInstance().execute {
            val uri = findMeetingUri(originalSerial)
            if (uri != null) {
                val args = MessageArguments(uri)
                EventBus.post(FragmentReplacer(args))
            } else {
                Logger.e("LegacyMeetingUtils", "No meeting row found for original serial: $originalSerial")
            }
        }
    }
}
