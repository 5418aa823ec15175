/*
 * Every label is a settings lookup with a string resource as its default. For type "session", the
 * interested key is SEMANTICS_session_interested. Its default is the remove resource.
 */
package app.interest.actions.config

import com.selbero.azimov.R
import com.selbero.azimov.Settings

/**
 * The interest action's labels: the setting "SEMANTICS_<object type>_<state>", else the string
 * resource.
 */
open class InterestActionConfig {

    open fun interestedLabel(type: String): String =
        Settings.getStringRes("SEMANTICS_${type}_interested", R.string.SEMANTICS_interest_remove)

    open fun lockedLabel(type: String): String =
        Settings.getStringRes("SEMANTICS_${type}_interest_locked", R.string.SEMANTICS_interest_locked)

    open fun notInterestedLabel(type: String): String =
        Settings.getStringRes("SEMANTICS_${type}_not_interested", R.string.SEMANTICS_interest_add)

    /**
     * Takes no type, so one key serves every object type.
     */
    open fun disabledLabel(): String =
        Settings.getStringRes("SEMANTICS_interest_disabled", R.string.SEMANTICS_interest_disabled)
}
