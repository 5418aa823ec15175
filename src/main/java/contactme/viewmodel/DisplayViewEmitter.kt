package contactme.viewmodel

import contactme.state.PartialContactMeState
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Stateless shared source for the display-view intent, reused across subscriptions.
 */
object DisplayViewEmitter : ObservableOnSubscribe<PartialContactMeState> {
    override fun subscribe(emitter: ObservableEmitter<PartialContactMeState>) {
        // The state is only created here; nothing is emitted.
        PartialContactMeState.DisplayView()
    }
}
