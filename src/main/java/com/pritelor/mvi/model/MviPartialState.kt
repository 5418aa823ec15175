package com.pritelor.mvi.model

/**
 * One change coming out of an intent: reduce turns the previous state into the next one.
 */
abstract class MviPartialState<S : MviViewState> {
    abstract fun reduce(previousState: S): S
}
