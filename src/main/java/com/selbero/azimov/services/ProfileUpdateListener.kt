/*
 * Logs after the profile update that the Facebook profile tracker starts, whatever the result.
 */
package com.selbero.azimov.services

import com.selbero.azimov.contract.BooleanCallback
import com.selbero.azimov.util.Logger

object ProfileUpdateListener : BooleanCallback {

    override fun onResult(success: Boolean?) {
        Logger.info("FacebookApi", "Updated user profile")
    }
}
