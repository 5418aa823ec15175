/*
 * Turns contact intents into streams of partial states for the MVI base. A LoadIntent submits the
 * request through the provider with the sync session's user id and token, records the object in
 * the stored "contactRequests" set, and emits RequestSending before a RequestComplete; any error
 * becomes a failed RequestComplete instead. The display intent, which is also the initial intent,
 * is handed to DisplayViewEmitter.
 */
package contactme.viewmodel

import com.selbero.azimov.services.SyncSession as Sync
import contactme.di.ContactMeProvider
import contactme.state.ContactMeState
import contactme.state.PartialContactMeState
import contactme.view.ContactMeScreen
import contactme.view.intent.ContactMeIntent
import core.product.AppInfoProvider
import com.selbero.azimov.model.AppPreferences
import core.product.eventCode
import core.product.Product
import io.reactivex.Observable

open class ContactMeViewModel(protected open val contactMeProvider: ContactMeProvider) : BaseContactMeViewModel() {

    /**
     * Shared across requests; holds the "contactRequests" set of keys.
     */
    private val prefs = AppPreferences.getDefault()

    /**
     * Read from the sync session on every access, not cached.
     */
    val ssoId: String
        get() {
            return Sync.getExternalUserId()
        }

    val ssoToken: String
        get() {
            return Sync.getExternalToken()
        }

    override val initialIntent: ContactMeIntent
        get() = ContactMeIntent.DisplayViewIntent()

    /**
     * Same state that DisplayView reduces to.
     */
    override val initialState: ContactMeState
        get() = ContactMeState(viewScreen = ContactMeScreen.SendingRequest)

    override fun mapIntent(intent: ContactMeIntent): Observable<PartialContactMeState> {
        // There is no else branch, so this only compiles while every ContactMeIntent subtype is
        // handled.
        return when (intent) {
            is ContactMeIntent.LoadIntent -> submitContactMeRequest(intent)
            is ContactMeIntent.DisplayViewIntent -> emitDisplayView(intent)
        }
    }

    protected open fun submitContactMeRequest(intent: ContactMeIntent.LoadIntent): Observable<PartialContactMeState> {
        // A null objectId or eventCode is sent as an empty string.
        val appInfo = Product.getInstance().get(AppInfoProvider::class.java)
        return contactMeProvider.provideContactMe()
                .submitContactMeRequest(intent.objectId ?: "", intent.objectType, intent.message, appInfo.appInfo().eventCode() ?: "", ssoId, ssoToken)
                .map<PartialContactMeState> {
                    // Type then id, e.g. "post" and "42" give "post42"; a null objectId appends
                    // "null".
                    val key = intent.objectType + intent.objectId
                    // The first request creates the set; later ones add to a copy of the stored
                    // set and save it back.
                    if (prefs.contains("contactRequests")) {
                        // A null set falls back to an empty one, so the key is still saved.
                        val stored = prefs.getStringSet("contactRequests", null)?.toHashSet() ?: hashSetOf<String>()
                        stored.add(key)
                        prefs.putStringSet("contactRequests", stored)
                    } else {
                        prefs.putStringSet("contactRequests", setOf(key).toHashSet())
                    }

                    if (it.success) {
                        PartialContactMeState.RequestComplete(true, "approved")
                    } else {
                        PartialContactMeState.RequestComplete(false, "approved")
                    }
                }
                .startWith(PartialContactMeState.RequestSending())
                .onErrorReturn(FailureMapper)
    }

    protected open fun emitDisplayView(intent: ContactMeIntent.DisplayViewIntent): Observable<PartialContactMeState> {
        return Observable.create(DisplayViewEmitter)
    }
}
