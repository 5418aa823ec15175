/*
 * A service hook whose run does nothing.
 */
package app.meetings

import com.selbero.azimov.services.ServiceHook

class NoOpServiceHook : ServiceHook() {
    override fun run() {
        // NO-OP
    }
}
