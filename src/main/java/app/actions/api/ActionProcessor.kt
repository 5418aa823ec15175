/*
 * Processes one action and emits the resulting actions through an RxJava Observable.
 */
package app.actions.api

import io.reactivex.Observable

interface ActionProcessor<T : ActionModel> {

    fun process(action: T): Observable<T>

}
