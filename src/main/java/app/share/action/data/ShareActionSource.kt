package app.share.action.data

import app.actions.api.ActionSource
import app.share.action.data.ShareActionModel.ShareActionState
import app.core.model.ObjectIdentifier
import io.reactivex.Observable

class ShareActionSource : ActionSource<ShareActionModel> {

  /**
   * Emits nothing and completes, so no state change is pushed from here. States come only from
   * getAction and the processor.
   */
  override fun getUpdates(): Observable<ShareActionModel> {
    return Observable.empty()
  }

  override fun getActions(objectIdentifiers: List<ObjectIdentifier>): Observable<List<ShareActionModel>> {
    // defer runs the mapping on each subscription, so every subscriber gets fresh states in input
    // order. An empty list yields an empty list.
    return Observable.defer { Observable.just(objectIdentifiers).map { oids -> oids.map { getAction(it) } } }
  }

  override fun getDefaultAction(objectIdentifier: ObjectIdentifier): ShareActionModel {
    return ShareActionModel(objectIdentifier, ShareActionState.Loading)
  }

  override fun getAction(objectIdentifier: ObjectIdentifier): ShareActionModel {
    // Only session objects can be shared
    val state = when (objectIdentifier.type.name) {
      "private_session", "invite_session", "session" -> ShareActionState.Loaded
      else -> ShareActionState.Empty
    }
    return ShareActionModel(objectIdentifier, state)
  }

}
