package app.sessionstates

import java.util.Locale

enum class SessionState constructor(
    val resource: Resource
) {
    ALMOST_FULL(Resource.ALMOST_FULL),
    FULL(Resource.FULL),
    REQUIRED(Resource.REQUIRED),
    REG_REQUIRED(Resource.REG_REQUIRED);

    /**
     * This also holds keys for starting soon, on now and ended, which have no SessionState entry
     * and are never returned by fromString.
     */
    enum class Resource(val value: String) {
        ALMOST_FULL("session_state_almost_full"),
        FULL("session_state_full"),
        REQUIRED("session_state_required"),
        REG_REQUIRED("session_state_registration_required"),
        STARTS_SOON("session_state_starting_soon"),
        ON_NOW("session_state_on_now"),
        ENDED("session_state_ended")
    }

    companion object {
        /**
         * Translates state strings into [SessionState].
         *
         * @return [SessionState] object based on input, or
         * `null` for unsupported/uncategorized states.
         **/
        fun fromString(str: String?): SessionState? {
            // Matching ignores case, independent of the device locale. A null or unlisted string gives
            // null.
            return when (str?.toLowerCase(Locale.ROOT)) {
                "almost_full" -> ALMOST_FULL
                "full" -> FULL
                "required" -> REQUIRED
                "registration_required" -> REG_REQUIRED
                else -> null
            }
        }
    }
}
