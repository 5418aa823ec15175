/*
 * Supplies share actions for object identifiers. The synchronous lookup marks session-type objects
 * as Loaded (shareable) and all others as Empty. The batch load reuses that lookup, while the
 * single load always returns a Loading placeholder. No live updates are ever emitted.
 */
package app.share.action.data

import app.actions.api.ActionLoader
import app.share.action.data.ShareActionModel.ShareActionState
import core.model.ObjectIdentifier
import io.reactivex.Observable

class ShareActionSource : ActionLoader<ShareActionModel> {

  override fun observeActions(): Observable<ShareActionModel> {
    return Observable.empty()
  }

  override fun loadActions(objectIdentifiers: List<ObjectIdentifier>): Observable<List<ShareActionModel>> {
    // defer delays the mapping until subscription, and it emits one list; an empty input emits one
    // empty list.
    return Observable.defer { Observable.just(objectIdentifiers).map { oids -> oids.map { loadActionSync(it) } } }
  }

  override fun loadAction(objectIdentifier: ObjectIdentifier): ShareActionModel {
    return ShareActionModel(objectIdentifier, ShareActionState.Loading)
  }

  override fun loadActionSync(objectIdentifier: ObjectIdentifier): ShareActionModel {
    // Only session objects can be shared
    val state = when (objectIdentifier.type.name) {
      "private_session", "invite_session", "session" -> ShareActionState.Loaded
      else -> ShareActionState.Empty
    }
    return ShareActionModel(objectIdentifier, state)
  }

}
