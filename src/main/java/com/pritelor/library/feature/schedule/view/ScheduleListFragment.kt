package com.pritelor.library.feature.schedule.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.ActionComponent
import app.schedule.ScheduleAgendaComponents
import app.schedule.ScheduleComponent
import com.pritelor.actions.integration.view.ActionInvocationProcessor
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.view.adapter.ScheduleAdapter
import com.selbero.azimov.R
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.fragments.BaseLifecycleFragment
import com.selbero.azimov.util.Logger
import com.selbero.azimov.view.emptyview.EmptyView
import core.product.Product
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * A schedule list screen: its layout's recycler view lists the rows the view model's states
 * carry (with the rows' factories of the screen component), and its empty view shows while there
 * are none.
 */
abstract class ScheduleListFragment : BaseLifecycleFragment() {

    abstract val screenComponent: ScheduleAgendaComponents

    abstract val viewModel: MviSessionsViewModel

    abstract val layoutResId: Int

    abstract val recyclerViewId: Int

    abstract fun getEmptyView(view: View): EmptyView

    /** The subscriptions of the screen, cleared when it stops. */
    protected val compositeDisposable = CompositeDisposable()

    /** The link the screen was opened with. */
    protected val messageArguments: MessageArguments?
        get() = navigation

    /** The app's brand as the screen shows it. */
    protected val appConfig: AppConfig
        get() = AppConfig(Brand(requireContext().applicationInfo.loadLabel(requireContext().packageManager).toString(),
            ContextCompat.getColor(requireContext(), R.color.schedule_brand_text),
            ContextCompat.getColor(requireContext(), R.color.schedule_brand_subtitle)))

    class AppConfig(val brand: Brand)

    class Brand(val title: String, val textColor: Int, val subtitleColor: Int)

    private val backgroundScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    protected var adapter: ScheduleAdapter? = null

    private var emptyView: EmptyView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutResId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val product = Product.getInstance()
        val actionComponent = product.getAppComponent(ActionComponent::class)
        // a press on a row's action: its provider processes it, the new state goes to the view model's actions
        val onAction = viewModel.actionsUseCase?.let { actions -> ActionInvocationProcessor(actionComponent, actions) { activity }::invokeAction }
        adapter = ScheduleAdapter(screenComponent.getListView(), product.getAppComponent(ScheduleComponent::class).getConfig(),
            ActionViewRecycler(actionComponent.getActionViewFactory()), onAction, backgroundScope)
        view.findViewById<RecyclerView>(recyclerViewId)!!.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ScheduleListFragment.adapter
        }
        emptyView = getEmptyView(view)
    }

    /** Lists the state's rows; the empty view shows while there are none. */
    open fun render(viewState: SessionsViewState) {
        adapter?.setItems(viewState.items)?.subscribe()?.let { compositeDisposable.add(it) }
        emptyView?.visibility = if (viewState.items.isEmpty()) View.VISIBLE else View.GONE
    }

    open fun showError(error: Throwable) {
        Logger.warn(javaClass.simpleName, "Could not show the schedule", error)
        emptyView?.visibility = View.VISIBLE
    }

    override fun onStop() {
        compositeDisposable.clear()
        super.onStop()
    }

    override fun onDestroy() {
        backgroundScope.cancel()
        super.onDestroy()
    }
}
