/*
 * Lists schedule sessions on a screen. It gets an activity-scoped MviSessionsViewModel lazily, and
 * on that first access it reads the screen title and a sessions filter from the navigation URI. On
 * each start it subscribes to the view model's session state, drawing each emission on the main
 * thread and showing errors, and then sets the action bar title. When the list is empty it shows a
 * clock icon tinted with the agenda accent colour.
 */
package com.pritelor.library.feature.schedule.view

import android.view.View
import androidx.lifecycle.ViewModelProvider
import core.product.Product
import com.selbero.azimov.R
import app.schedule.ScheduleAgendaComponents as SessionsScreenComponent
import com.selbero.azimov.model.ActionBarIcons
import com.selbero.azimov.util.ActionBarTitles
import com.selbero.azimov.view.emptyview.EmptyView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

open class SessionsFragment : ScheduleListFragment() {

    override val screenComponent: SessionsScreenComponent =
        Product.getInstance().getScreenComponent(SessionsScreenComponent::class)

    private var screenTitle: String? = null

    /**
     * The provider is keyed on the activity, so fragments in the same activity get one shared view
     * model instance. The URI title and filter are applied only when this fragment first reads
     * viewModel.
     */
    private val viewModelLazy: Lazy<MviSessionsViewModel> =
        lazy {
            val viewModelProvider =
                ViewModelProvider(requireActivity(), screenComponent.getFilterTrigger())

            val viewModel = viewModelProvider.get(MviSessionsViewModel::class.java)
            messageArguments?.navigation?.apply {
                // Falls back to the brand title when the URI has no "title" parameter.
                screenTitle = getQueryParameter("title") ?: appConfig.brand.title
                viewModel.setFilter(screenComponent.getSessionView().parseNavUri(this))
            }

            viewModel
        }

    override val viewModel: MviSessionsViewModel
        get() = viewModelLazy.value

    /**
     * Open so subclasses can point at another empty view in their own layout.
     */
    open val emptyViewId: Int = R.id.ev_sessions

    override fun onStart() {
        super.onStart()

        // Clearing first disposes any subscription left from an earlier start, so that each start
        // holds a single subscription.
        compositeDisposable.clear()
        compositeDisposable += viewModel.sessionsViewState
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {
                showError(it)
            }, onNext = {
                render(it)
            })

        // This runs after viewModel has been read above, so screenTitle already holds the URI or
        // brand title if a navigation URI was present.
        supportActionBar?.customView = ActionBarTitles.of(requireContext())
            .create(
                screenTitle,
                resources.getInteger(R.integer.actionbar_textStyle)
            )
    }

    override fun getEmptyView(view: View): EmptyView {
        val icon = ActionBarIcons.ButtonStyle.from(requireContext()).setResource(R.drawable.ic_clock).build()
        // The builder may return null, in which case no tint is applied.
        icon?.setTint(screenComponent.getAgendaViewLite().accentColor)

        return EmptyView.Builder.with(view.findViewById(emptyViewId)).apply {
            setIconPadding(0)
            setTitleColor(appConfig.brand.textColor)
            setSubtitleColor(appConfig.brand.subtitleColor)
            setIcon(icon)
        }.build()
    }

    override val layoutResId: Int = R.layout.fragment_sessions

    override val recyclerViewId: Int = R.id.rv_sessions
}
