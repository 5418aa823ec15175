package com.pritelor.mvi.view

import android.os.Bundle
import android.view.View
import com.pritelor.mvi.model.MviPartialState
import com.pritelor.mvi.model.MviViewModel
import com.pritelor.mvi.model.MviViewState
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.fragments.BaseLifecycleFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * A screen driven by an [MviViewModel]: while its view exists, every state of the view model is
 * rendered on the main thread. userInfo is the link the screen was opened with.
 */
abstract class MviFragment<VM, I : Any, S : MviViewState, P : MviPartialState<S>> : BaseLifecycleFragment() {

    abstract val viewModel: MviViewModel<I, S, P>

    abstract fun render(viewState: S)

    private var states: Disposable? = null

    protected val userInfo: MessageArguments?
        get() = navigation

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        states = viewModel.states.observeOn(AndroidSchedulers.mainThread()).subscribe { render(it) }
    }

    override fun onDestroyView() {
        states?.dispose()
        super.onDestroyView()
    }

    /** The back press offered to the screen: true when it consumed it. */
    open fun onBackPress(): Boolean = false

    override fun onBackPressed(): Boolean = onBackPress()
}
