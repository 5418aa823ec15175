package com.pritelor.mvi.model

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Turns a screen's intents into its states: each intent is mapped to partial states, which are
 * reduced one by one from initialState. The initial intent runs when the states are first
 * subscribed; the seed state itself is not emitted, so the screen's layout is its first look.
 */
abstract class MviViewModel<I : Any, S : MviViewState, P : MviPartialState<S>> {

    abstract val initialIntent: I

    abstract val initialState: S

    abstract fun mapIntent(intent: I): Observable<P>

    private val intents = PublishSubject.create<I>()

    /** The states, shared by all subscribers; the latest one is replayed to a new subscriber. */
    val states: Observable<S> by lazy {
        intents.startWith(initialIntent)
            .flatMap { mapIntent(it) }
            .scan(initialState) { state, partial -> partial.reduce(state) }
            .skip(1)
            .replay(1)
            .autoConnect(0)
    }

    /** Hands an intent of the screen (a button pressed...) to mapIntent. */
    fun processIntent(intent: I) {
        states // connects the pipeline first, so the intent is not lost
        intents.onNext(intent)
    }
}
