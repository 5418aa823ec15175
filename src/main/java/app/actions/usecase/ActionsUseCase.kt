/*
 * Attaches per-item action state to each list of Identifiable items passing through an Rx stream,
 * re-emitting the list with actions merged in. ActionsUseCase is both the transformer for the item
 * lists and an Observer of invoked actions, which it buffers in a channel. Inside apply, each
 * upstream list becomes a Diff of added, changed and removed ids. Those ids, the invoked actions
 * and reactive updates all become Requests sent to one actor that owns an ActionState. The per-id
 * action maps it returns are merged into the current Diff's items and emitted.
 */
package app.actions.usecase

import app.actions.api.Action
import app.actions.api.ActionType
import app.actions.api.store.ActionStore
import core.model.Identifiable
import core.model.ObjectIdentifier
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.rxObservable

/**
 * Only items that are ActionStore instances get actions merged. nanoTime is the clock used to
 * stamp requests so that stale updates for the same id and action type can be dropped.
 */
open class ActionsUseCase<T>(
    protected open val actionTypes: Set<ActionType>,
    protected open val actionDefaultUseCase: ActionDefaultUseCase,
    protected open val actionLoadUseCase: ActionLoadUseCase,
    protected open val actionReactiveUseCase: ActionReactiveUseCase,
    protected open val dispatcher: CoroutineDispatcher = Dispatchers.Default,
    protected open val nanoTime: () -> Long = { System.nanoTime() }
) : ObservableTransformer<List<T>, List<T>>, Observer<Action>, Disposable where T : Identifiable {

    // A var because apply replaces it once closed, so a later subscription gets a fresh channel.
    // Until apply consumes it, onNext actions accumulate here without limit.
    protected var actionInvocationUpdates = Channel<Action>(Channel.UNLIMITED)

    protected class ActionState(private val actionTypes: Set<ActionType>) {
        // For each object id, a map holding every configured action type, with null where no
        // action is known yet.
        private val stateByKey = mutableMapOf<ObjectIdentifier, MutableMap<ActionType, Action?>>()
        // Stamp of the last applied action per (id, type), compared against request times to
        // reject older updates.
        private val latestTimes = mutableMapOf<Pair<ObjectIdentifier, ActionType>, Long>()
        // Copied for each new id so its state always lists all action types.
        private val defaultStates = actionTypes.associateWith { null as Action? }
        // Returns, for each id touched by the request, all of that id's current action values
        // (nulls included), or null for Removed so that nothing is published.
        fun applyRequest(request: Request): Map<ObjectIdentifier, Iterable<Action?>>? {
            val actionModels = mutableListOf<Action?>()
            val result = mutableMapOf<ObjectIdentifier, Iterable<Action?>>()
            when (request) {
                is Request.Invocation -> {
                    request.actionModel.also { actionModel ->
                        Pair(actionModel.payload, actionModel.type).also {
                            actionModels.add(actionModel)
                            // Invocations are always applied and move the stamp forward
                            // unconditionally.
                            latestTimes[it] = request.time
                        }
                    }
                }
                is Request.Reactive -> {
                    // An update older than the last one applied for the same action is dropped
                    request.actionModel.also { actionModel ->
                        Pair(actionModel.payload, actionModel.type).also { timeKey ->
                            latestTimes[timeKey]?.takeIf {
                                // takeIf keeps the stored stamp only if it is newer, which skips
                                // the elvis branch. With a stored 200, a request at 150 is dropped
                                // and a request at 200 is applied.
                                it > request.time
                            } ?: request.time.also {
                                actionModels.add(actionModel)
                                latestTimes[timeKey] = it
                            }
                        }
                    }
                }
                is Request.Default -> {
                    request.actionModels.forEach { actionModel ->
                        actionModel.type.also {
                            // Defaults only fill empty slots and record no stamp, so any later
                            // Base, Reactive or Invocation overwrites them.
                            if (stateByKey[actionModel.payload]?.get(it) == null) {
                                actionModels.add(actionModel)
                            }
                        }
                    }
                }
                is Request.Base -> {
                    request.actionModels.forEach { actionModel ->
                        Pair(actionModel.payload, actionModel.type).also { timeKey ->
                            (latestTimes[timeKey] ?: Long.MIN_VALUE).takeIf {
                                // Base results apply only when their load time is not older than
                                // the last stamp; Long.MIN_VALUE lets unseen keys pass. If a load
                                // starts at 100 and an invocation is stamped 150, the load result
                                // is discarded.
                                it <= request.time
                            }?.also {
                                actionModels.add(actionModel)
                                latestTimes[timeKey] = request.time
                            }
                        }
                    }
                }
                is Request.Changed -> {
                    // Changed ids reuse their existing state, or an all-null one, so the new item
                    // instances get the known actions re-merged.
                    request.ids.forEach { objectId ->
                        (stateByKey[objectId] ?: defaultStates.toMutableMap().also {
                            stateByKey[objectId] = it
                        }).also {
                            result[objectId] = it.values
                        }
                    }
                }
                is Request.Removed -> {
                    request.ids.forEach { stateByKey.remove(it) }
                    // Stamps are cleared as well, so an id that is added again starts with no
                    // history.
                    latestTimes.keys.removeAll { it.first in request.ids }
                    return null
                }
            }
            // Later models for the same id overwrite that id's result entry with its updated
            // state.
            actionModels.forEach { actionModel ->
                if (actionModel != null) {
                    actionModel.payload.also { keyInt ->
                        (stateByKey[keyInt]
                            ?: defaultStates.toMutableMap().also { stateByKey[keyInt] = it }).also { state ->
                            state[actionModel.type] = actionModel
                            result[keyInt] = state.values
                        }
                    }
                }
            }
            return result
        }

        // Equality and hash consider only actionTypes, not the stored state.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionState) return false

            if (actionTypes != other.actionTypes) return false

            return true
        }

        override fun hashCode(): Int {
            return actionTypes.hashCode()
        }

        override fun toString(): String {
            return "ActionState(actionTypes=$actionTypes)"
        }
    }

    // Messages handled by the actor in arrival order; the time fields are nanoTime stamps.
    protected sealed class Request {
        data class Invocation(val time: Long, val actionModel: Action) :
            Request()

        data class Reactive(val time: Long, val actionModel: Action) :
            Request()

        data class Base(val time: Long, val actionModels: List<Action>) :
            Request()

        data class Default(val actionModels: List<Action>) :
            Request()

        data class Changed(val ids: Set<ObjectIdentifier>) :
            Request()

        data class Removed(val ids: Set<ObjectIdentifier>) :
            Request()
    }

    // Snapshot of items keyed by id, with the ids added, changed and removed since the previous
    // snapshot. A Diff whose addedIds is null is treated in apply as the final one.
    protected class Diff<T>(
        val items: MutableMap<ObjectIdentifier, T> = mutableMapOf(),
        private val addedIds: Set<ObjectIdentifier>? = null,
        private val changedIds: Set<ObjectIdentifier>? = null,
        private val removedIds: Set<ObjectIdentifier>? = null
    ) {

        fun getKeys() = synchronized(items) {
            items.keys.toSet()
        }

        /**
         * Replaces each listed item with its withActions result, passing the non-null actions
         * keyed by type. Ids that are missing from items or whose item is not an ActionStore are
         * skipped. Because items is mutated, merges from earlier action updates persist while this
         * Diff remains current.
         */
        fun mergeActions(actions: Map<ObjectIdentifier, Iterable<Action?>?>) =
            actions.forEach { (objectId, actionModels) ->
                (items[objectId] as? ActionStore)?.also { item ->
                    (item.withActions(actionModels?.filterNotNull()?.associateBy { it.type }.orEmpty()) as? T)?.also {
                        items[objectId] = it
                    }
                }
            }.run {
                items.values.toList()
            }

        fun getAddedIds() = addedIds

        fun getChangedIds() = changedIds

        fun getRemovedIds() = removedIds
    }

    // Holds only the subscriptions passed to onSubscribe; disposing does not close the channel or
    // cancel the coroutines started in apply.
    protected val disposables = CompositeDisposable()

    override fun dispose() = disposables.dispose()

    override fun isDisposed() = disposables.isDisposed

    override fun onSubscribe(d: Disposable) {
        disposables.add(d)
    }

    // Completion of the action source is ignored, and the channel stays open.
    override fun onComplete() {
    }

    override fun onError(e: Throwable) {
    }

    // Actions arriving after the channel has closed are dropped.
    override fun onNext(t: Action) {
        takeIf { !actionInvocationUpdates.isClosedForSend }?.also {
            actionInvocationUpdates.trySend(t)
        }
    }

    override fun apply(upstream: Observable<List<T>>): ObservableSource<List<T>> {
        // With no action types there is nothing to merge, so the upstream is returned untouched.
        return takeIf { actionTypes.isNotEmpty() }?.run {
            rxObservable<List<T>>(dispatcher + CoroutineName("ActionsUseCase")) {
                // Reopens the channel after an earlier subscription has closed it.
                takeIf { actionInvocationUpdates.isClosedForSend }?.also {
                    actionInvocationUpdates = Channel(Channel.UNLIMITED)
                }
                // Calls the CoroutineScope extension apply below, not this method. LATEST keeps
                // only the newest list when the pipeline falls behind.
                apply(upstream.toFlowable(BackpressureStrategy.LATEST).asFlow()).collect {
                    send(it)
                }
                // Closing ends invocationActions, which consumes this channel; the other request
                // flows and the actor run on shared or endless sources, so they are cancelled.
                actionInvocationUpdates.close()
                coroutineContext.cancelChildren()
            }
        } ?: upstream
    }

    protected open fun CoroutineScope.apply(upstream: Flow<List<T>>): Flow<List<T>> {
        // The first list marks all ids as added. After that, ids {a,b} followed by {b,c} give
        // added {c}, changed {b} and removed {a}. shareIn lets the five request flows and the
        // combine below share one upstream collection. When upstream completes, a last Diff with the
        // same items and no ids follows; the request flows skip it and the combine ends on it.
        lateinit var diff: SharedFlow<Diff<T>>
        // lateinit is needed because onCompletion reads this flow's own replayCache.
        // distinctUntilChanged skips lists whose id-to-item map equals the previous one, so those
        // produce no Diff.
        diff = upstream
            .mapLatest { items -> items.associateBy { it.id } }
            .distinctUntilChanged()
            .scanReduce({ items -> Diff(items.toMutableMap(), addedIds = items.keys) }) { accumulator, items ->
                val previousIds = accumulator.getKeys()
                // Example: a previous snapshot of {a,b} and a new one of {b,c} give added {c},
                // changed {b} and removed {a}.
                Diff(
                    items.toMutableMap(),
                    addedIds = items.keys - previousIds,
                    changedIds = items.keys.intersect(previousIds),
                    removedIds = previousIds - items.keys
                )
            }
            .onCompletion { if (it == null) emit(Diff(diff.replayCache.lastOrNull()?.items ?: mutableMapOf())) }
            .shareIn(this, SharingStarted.Lazily, replay = 1)
        // Carries the actor's per-id results to the combine below.
        val actionUpdates = Channel<Map<ObjectIdentifier, Iterable<Action?>>>(Channel.BUFFERED)
        // All requests pass through a single actor so the action state is only touched sequentially
        val actionRequests = actor<Request>(capacity = Channel.UNLIMITED) {
            // Created inside the actor, so only the actor coroutine reads or writes it.
            val actionState = ActionState(actionTypes)
            for (request in channel) {
                actionState.applyRequest(request)?.also { actionUpdates.send(it) }
            }
        }
        // Each source runs as a child of the rxObservable scope, so cancelChildren stops it when
        // upstream ends.
        launch {
            invocationActions().collect { actionRequests.send(it) }
        }
        launch {
            reactiveActions().collect { actionRequests.send(it) }
        }
        launch {
            addActions(diff).collect { actionRequests.send(it) }
        }
        launch {
            removeActions(diff).collect { actionRequests.send(it) }
        }
        launch {
            updatedActions(diff).collect { actionRequests.send(it) }
        }
        // Set inside the combine transform and read by transformWhile, so the list built from the
        // final Diff is still emitted before the flow stops.
        var ended = false
        // The initial empty map lets the first Diff's items be emitted before any action arrives;
        // later empty results are filtered out. The trailing distinctUntilChanged drops lists
        // equal to the previous one.
        return combine(
            actionUpdates.consumeAsFlow()
                .filter { it.isNotEmpty() }
                .onStart { emit(emptyMap()) },
            diff
        ) { actions, currentDiff ->
            ended = currentDiff.getAddedIds() == null
            currentDiff.mergeActions(actions)
        }.transformWhile { emit(it); !ended }.distinctUntilChanged()
    }

    // The load time is captured before loading starts, so actions applied while the load is
    // running win over its Base result. flatMapMerge lets loads for successive Diffs run
    // concurrently.
    protected open fun addActions(diff: SharedFlow<Diff<T>>): Flow<Request> =
        diff
            .mapNotNull { it.getAddedIds() }
            .filter { it.isNotEmpty() }
            .flatMapMerge { ids ->
                val loadTime = nanoTime.invoke()
                // Default actions for all ids are fetched concurrently and batched to at least 100
                // per Request.Default, except for the remainder.
                val defaults = ids.asFlow()
                    .flatMapMerge { id ->
                        actionDefaultUseCase.getDefaultActions(actionTypes, id)
                            .toFlowable()
                            .asFlow()
                    }
                    .windowedFlatten(100)
                    .map { Request.Default(it) }
                // Defaults and the single bulk load are merged, so either may reach the actor
                // first; the Base stamp and the empty-slot rule settle the order.
                flowOf<Flow<Request>>(
                    defaults,
                    actionLoadUseCase.getActions(actionTypes, ids.toList())
                        .map { Request.Base(loadTime, it) }
                        .toFlowable(BackpressureStrategy.BUFFER)
                        .asFlow()
                ).flattenMerge()
            }

    // Emits one Removed request for each Diff with a non-empty removed set.
    protected open fun removeActions(diff: SharedFlow<Diff<T>>): Flow<Request> =
        diff
            .mapNotNull { it.getRemovedIds() }
            .filter { it.isNotEmpty() }
            .map { Request.Removed(it) }

    // Emits one Changed request for each Diff with a non-empty changed set.
    protected open fun updatedActions(diff: SharedFlow<Diff<T>>): Flow<Request> =
        diff
            .mapNotNull { it.getChangedIds() }
            .filter { it.isNotEmpty() }
            .map { Request.Changed(it) }

    // Stamped when read from the channel, not when onNext received the action.
    protected open fun invocationActions(): Flow<Request> =
        actionInvocationUpdates.consumeAsFlow()
            .map { Request.Invocation(nanoTime.invoke(), it) }

    // Stamped on arrival; BUFFER keeps every update when the actor is slower than the source.
    protected open fun reactiveActions(): Flow<Request.Reactive> =
        actionReactiveUseCase.getActionUpdates(actionTypes)
            .toFlowable(BackpressureStrategy.BUFFER)
            .asFlow()
            .map { Request.Reactive(nanoTime.invoke(), it) }

    // Like scan, but the first value is turned into the accumulator by initialTransform
    private fun <T, R> Flow<T>.scanReduce(
        initialTransform: (T) -> R,
        operation: suspend (accumulator: R, value: T) -> R
    ): Flow<R> = flow {
        var accumulator: R? = null
        // A separate flag is used because R may be nullable, so a null accumulator cannot mean
        // uninitialized.
        var initialized = false
        collect { value ->
            val next = if (initialized) {
                @Suppress("UNCHECKED_CAST")
                operation(accumulator as R, value)
            } else {
                initialized = true
                initialTransform(value)
            }
            accumulator = next
            emit(next)
        }
    }

    // Gathers the emitted lists into batches of at least size items; the remainder is emitted at the end
    private fun <T> Flow<List<T>>.windowedFlatten(size: Int): Flow<List<T>> = flow {
        // Example with size 100: input lists of 60, 60 and 30 items emit one batch of 120, then 30
        // when the source completes.
        val window = ArrayList<T>()
        collect { values ->
            window.addAll(values)
            if (window.size >= size) {
                emit(window.toList())
                window.clear()
            }
        }
        if (window.isNotEmpty()) {
            emit(window.toList())
        }
    }
}
