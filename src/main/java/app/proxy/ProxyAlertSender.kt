/*
 * Builds a one-button confirm dialog whose title and message are ProxyConfig's
 * missing-cluster-group error texts, then posts it on the event bus tagged "alert" for a host to
 * display.
 */
package app.proxy

import app.settings.proxy.ProxyConfig
import com.selbero.azimov.dialogs.ConfirmDialogFragment
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.events.TaggedFragment
import com.selbero.azimov.R

class ProxyAlertSender {

    private val store = ProxyConfig()

    fun sendAlert() {
        val dialog = ConfirmDialogFragment()
        val builder = ConfirmDialogFragment.Builder()
        builder.setTitle(store.missingClusterGroupErrorTitle)
        builder.setMessage(store.missingClusterGroupErrorMessage)
        builder.setPositiveText(R.string.ok)
        // The built bundle becomes the dialog's arguments before the dialog is posted.
        dialog.arguments = builder.build()
        EventBus.post(TaggedFragment(dialog, "alert"))
    }
}
