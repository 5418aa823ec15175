/*
 * Picks the top-right image value for a session. A time-based state (ended, on now, starting soon)
 * comes from the session's dates and configured offsets. Otherwise it falls back to the
 * top_right_image_url attribute, which is mapped to a state resource if the config enables that
 * state and returned unchanged if not. The current time comes from the calendar supplier passed
 * in.
 */
package app.sessionstates

import com.selbero.azimov.model.Session as Event
import java.util.Calendar
import java.util.Date

class SessionStatesHelper(
        private val config: SessionStatesConfig,
        private val calendar: () -> Calendar = { Calendar.getInstance() }
) {

    fun getTopRightImage(eventSerial: Long): String? {
        val session = Event(eventSerial)

        // Without both dates no time state can be worked out, so only the attribute is used.
        val startDate = session.startDate ?: return getResourceFromTopRightImageUrl(session)
        val endDate = session.endDate ?: return getResourceFromTopRightImageUrl(session)

        // Each Calendar is set and read separately, so the supplier must return a fresh instance
        // per call. A shared one would let later time assignments overwrite earlier dates.
        val offsetStartDate = calendar().also { it.time = startDate }.apply {
            // Offsets are in seconds. With a start at 10:00 and a start offset of -300, on now
            // begins at 09:55. Starting soon counts back from the unshifted start.
            add(Calendar.SECOND, config.getSessionStartOffset()) }
        val offsetEndDate = calendar().also { it.time = endDate }.apply {
            add(Calendar.SECOND, config.getSessionEndOffset()) }
        val offsetStartingSoonDate = calendar().also { it.time = startDate }.apply {
            add(Calendar.SECOND, -config.getStartingSoonSeconds()) }

        val now = Date(calendar().timeInMillis)

        // a time based state wins over the image configured on the event
        return when {
            // Checks run in order, so ended beats on now, which beats starting soon. A hidden
            // state falls through: after the end with ended hidden, on now can still match.
            now > offsetEndDate.time && config.isShowEndedImage() -> {
                SessionState.Resource.ENDED
            }
            now >= offsetStartDate.time && config.isShowOnNowImage() -> {
                SessionState.Resource.ON_NOW
            }
            now > offsetStartingSoonDate.time && config.isShowStartingSoonImage() -> {
                SessionState.Resource.STARTS_SOON
            }
            else -> {
                // A null here, or a state whose value is null, falls back to the attribute.
                null
            }
        }?.value ?: getResourceFromTopRightImageUrl(session)
    }

    private fun getResourceFromTopRightImageUrl(session: Event): String? {
        val key = session.getStringAttribute("top_right_image_url")
        // The state is nullable. Any unmatched value, null included, gives false, so the !! below
        // runs only for the four listed states.
        val state = SessionState.fromString(key)
        val status = when (state) {
            SessionState.ALMOST_FULL -> config.isShowAlmostFullImage()
            SessionState.FULL -> config.isShowFullImage()
            SessionState.REQUIRED -> config.isShowRequiredImage()
            SessionState.REG_REQUIRED -> config.isShowRegistrationRequiredImage()
            else -> false
        }

        return if (status) {
            state!!.resource.value
        } else {
            // A hidden or unknown state returns the raw attribute string, which may itself be
            // null.
            null
        } ?: key
    }

}
