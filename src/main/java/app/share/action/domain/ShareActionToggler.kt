/*
 * Flips a share action between Loaded and Invoked each time it is processed, emitting one copy.
 * Empty and Loading pass through unchanged, so an unshareable object never becomes Invoked.
 */
package app.share.action.domain

import app.actions.api.ActionProcessor
import app.share.action.data.ShareActionModel
import app.share.action.data.ShareActionModel.ShareActionState
import io.reactivex.Observable

class ShareActionToggler : ActionProcessor<ShareActionModel> {

  override fun process(action: ShareActionModel): Observable<ShareActionModel> {
    val state = when (action.state) {
      ShareActionState.Loaded -> ShareActionState.Invoked
      ShareActionState.Invoked -> ShareActionState.Loaded
      else -> action.state
    }
    return Observable.just(action.copy(state = state))
  }

}
