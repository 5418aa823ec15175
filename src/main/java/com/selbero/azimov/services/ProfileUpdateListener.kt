package com.selbero.azimov.services

import com.selbero.azimov.interfaces.OnFinishListener
import com.selbero.azimov.util.Logger

object ProfileUpdateListener : OnFinishListener {

    /**
     * Logs the same message whether success is true, false or null.
     */
    override fun onFinish(success: Boolean?) {
        Logger.info("FacebookApi", "Updated user profile")
    }
}
