/*
 * Shows a screen that stacks TodayAdapter cards above ScheduleAdapter session items in one
 * RecyclerView, with both fed from an activity-scoped TodayFragmentViewModel. User events from
 * cards, list actions and take-overs become TodayViewIntent values and go to the view model
 * through onIntent. State comes back through the collector started in onViewCreated, which
 * replaces the list items and may pass a take-over action to the action registry.
 * TodayActionBarHelper is bound to the activity in onCreate, hooked to the drawer and scroll
 * events in onViewCreated, and released in onDestroy. The lazy properties reach the component
 * graph and activity, so they must not be read before the fragment is attached.
 */
package com.pritelor.library.feature.today.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EdgeEffect
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ConcatAdapter
import app.actions.ActionComponent as ActionsComponent
import app.actions.api.ActionProviderRegistry as ActionRegistry
import com.pritelor.actions.integration.view.ActionViewRecycler
import app.actions.takeOverIfPossible
import com.pritelor.core.extensions.components
import com.selbero.azimov.R
import app.schedule.ScheduleComponent
import app.schedule.ScheduleScreenComponents
import app.schedule.api.domain.model.AuthState
import com.pritelor.library.feature.schedule.databinding.FragmentTodayBinding
import com.pritelor.library.feature.schedule.view.action.ScheduleItemAction
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.adapter.ScheduleAdapter
import com.pritelor.library.feature.today.TodayComponent
import com.pritelor.mvi.view.MviListAdapter
import com.selbero.azimov.fragments.AzimovFragmentImpl
import com.selbero.azimov.model.ActionBarIcons
import com.selbero.azimov.services.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.rx2.asFlow

class TodayFragment : AzimovFragmentImpl() {

    private lateinit var binding: FragmentTodayBinding

    /**
     * The initializer is a function object that fetches the screen component on first access.
     */
    private val component : TodayComponent by lazy(TodayComponentLookup)

    /**
     * The ViewModelProvider is keyed on the activity, so the view model outlives this fragment's
     * view and fragment instance while the activity lives.
     */
    private val viewModel: TodayFragmentViewModel by lazy {
        ViewModelProvider(
            requireActivity(), component.viewModelFactory()
        ).get(TodayFragmentViewModel::class.java)
    }
    private val actionBarHelper: TodayActionBarHelper by lazy {
        TodayActionBarHelper(
            requireContext()
        )
    }

    private val actionRegistry : ActionRegistry by lazy(ActionRegistryProvider)

    /**
     * Card renderers send their intents straight to the view model through onIntent.
     */
    private  val todayAdapter : TodayAdapter by lazy {
        TodayAdapter(
            component.cards(),
            component.cardRenderer { intent -> onIntent(intent) }
        )
    }

    /**
     * Action clicks from schedule rows are tagged with Filter.List. The adapter gets the
     * fragment's lifecycle scope on Dispatchers.Default, not the view lifecycle scope.
     */
    private val listAdapter : MviListAdapter<ScheduleViewModel> by lazy {
        ScheduleAdapter(
            components().getScreenComponent(ScheduleScreenComponents::class).sessionItemView,
            components().getAppComponent(ScheduleComponent::class).getConfig(),
            ActionViewRecycler(components().getAppComponent(ActionsComponent::class).getActionViewFactory()),
            { action -> onIntent(TodayViewIntent.ActionClicked(action, TodayViewIntent.Filter.List)) },
            lifecycleScope + Dispatchers.Default
        )
    }

    /**
     * Deactivation and failed activation both map to NOT_AUTHENTICATED. Activation maps to
     * AUTHENTICATED whatever registerSuccessful says.
     */
    private val attendeeActivatedListener = object : AppSettings.AttendeeListener {

        override fun onDeactivated() {
            onIntent(TodayViewIntent.AuthStateChanged(AuthState.NOT_AUTHENTICATED))
        }

        override fun onActivationFailed() {
            onIntent(TodayViewIntent.AuthStateChanged(AuthState.NOT_AUTHENTICATED))
        }

        override fun onActivated(registerSuccessful: Boolean) {
            onIntent(TodayViewIntent.AuthStateChanged(AuthState.AUTHENTICATED))
        }
    }

    /**
     * Undoes the scroll and drawer listeners added in onViewCreated and releases the activity
     * bound in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.recyclerView.clearOnScrollListeners()
        activity?.findViewById<DrawerLayout>(R.id.drawer_layout)?.removeDrawerListener(actionBarHelper)
        actionBarHelper.unbindActivity()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with todayAdapter.start() in onViewCreated, so the adapter runs only while a view
        // exists.
        todayAdapter.stop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The helper receives the activity before super.onCreate runs.
        actionBarHelper.setActivity(requireActivity())
        super.onCreate(savedInstanceState)
    }

    /**
     * Inflate the view from XML.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The agenda view is initialised before the layout is inflated.
        components().getScreenComponent(ScheduleScreenComponents::class).agendaView.init(requireContext())
        binding = FragmentTodayBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Initialize the fragment inside the callback.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = requireActivity()

        actionBarHelper.resetActionBar()

        // The drawer's padding views are not used on this screen
        val drawerLayout = activity.findViewById<DrawerLayout>(R.id.drawer_layout)!!
        drawerLayout.findViewById<View>(R.id.view_padding)?.visibility = View.GONE
        // Removing before adding keeps one registration when onViewCreated runs again for a
        // recreated view.
        drawerLayout.removeDrawerListener(actionBarHelper)
        drawerLayout.addDrawerListener(actionBarHelper)

        // The `!!` calls throw if the activity layout lacks these views. The left drawer's padding
        // view is collapsed to zero height.
        val leftDrawer = drawerLayout.findViewById<View>(R.id.left_drawer)!!
        leftDrawer.fitsSystemWindows = true
        leftDrawer.findViewById<View>(R.id.view_padding)!!.apply {
            layoutParams = layoutParams.apply {
                height = 0
            }
        }

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // Cards come first and schedule rows follow, in one scrolling list.
            adapter = ConcatAdapter(todayAdapter, listAdapter)
            val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            // Throws if the divider drawable cannot be loaded.
            decoration.setDrawable(context.getDrawable(R.drawable.today_list_item_divider)!!)
            addItemDecoration(decoration)
            // Overscroll glow uses the secondary schedule colour (see ColoredEdgeEffectFactory).
            edgeEffectFactory = ColoredEdgeEffectFactory(
                ActionBarIcons.getColor(
                    context, R.color.schedule_v2_secondary_color
                )
            )
            // The adapter keeps its own copy of the insets
            ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
                todayAdapter.setWindowInsets(WindowInsetsCompat(insets))
                // The insets are returned unchanged rather than consumed.
                insets
            }
            // Triggers the listener above so the adapter gets the current insets now, not only on
            // the next inset change.
            requestApplyInsets()
            addOnScrollListener(actionBarHelper.scrollListener)
        }

        todayAdapter.start()

        // Each emitted state starts its own child coroutine to apply the list items, so the
        // take-over check runs without waiting for the list update. Several updates can be in
        // flight at once when states arrive quickly. All of them end with the view's lifecycle scope.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                launch {
                    // onErrorComplete turns a failed update into completion, so the child ends
                    // quietly and does not cancel the state collector. The Observable is turned
                    // into a Flow and collected so that the child waits for the update to finish.
                    listAdapter.setItems(state.items)
                        .onErrorComplete()
                        .toObservable<Unit>()
                        .asFlow()
                        .collect()
                }
                renderActionTakeOver(state)
            }
        }
    }

    private fun onIntent(intent: TodayViewIntent) {
        viewModel.onIntent(intent)
    }

    /**
     * Handles only TakeOver actions. Any other action, or a null one, is ignored here.
     */
    private fun renderActionTakeOver(state: TodayFragmentViewModel.TodayState) {
        val action = state.action

        if (action !is ScheduleItemAction.TakeOver) {
            return
        }

        // Resolves which list (card or schedule filter) the action came from, so that the executed
        // action keeps that origin.
        val filter= action.resolve(TodayViewIntent.Filter.Companion)

        val actionModel = action.actionModel

        // If the registry takes the action over, it later reports an override model, which is
        // executed in place of the original.
        if (!actionRegistry.takeOverIfPossible(
                requireActivity(),
                actionModel
            ) { override ->
                onIntent(
                    TodayViewIntent.ExecuteAction(
                        actionModel,
                        override,
                        filter
                    )
                )
            }
        ) {
            // With no take-over, the original model is passed as both the action and its override.
            onIntent(
                TodayViewIntent.ExecuteAction(actionModel, actionModel, filter)
            )
        }
    }

    /**
     * Returns false for hasTheme.
     */
    override fun hasTheme(): Boolean = false

    /**
     * A function object used as the lazy initializer for component.
     */
    private object TodayComponentLookup : () -> TodayComponent {
        override fun invoke(): TodayComponent =
            components().getScreenComponent(TodayComponent::class)
    }

    /**
     * A function object used as the lazy initializer for actionRegistry.
     */
    private object ActionRegistryProvider : () -> ActionRegistry {
        override fun invoke(): ActionRegistry =
            components().getAppComponent(ActionsComponent::class).actionRegistry
    }

    /**
     * Builds the default RecyclerView edge effects and tints each one with a single colour.
     */
    class ColoredEdgeEffectFactory(
        @ColorInt val color: Int
    ) : RecyclerView.EdgeEffectFactory() {

        override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
            return super.createEdgeEffect(view, direction).apply {
                // The qualified `this@` is needed because a bare `color` inside apply refers to
                // the EdgeEffect's own colour.
                this.color = this@ColoredEdgeEffectFactory.color
            }
        }
    }
}
