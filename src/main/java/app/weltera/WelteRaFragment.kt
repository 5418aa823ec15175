/*
 * Shows one list page per view model in a ViewPager with a tab strip, switching between a loading
 * or message view and the content. The presenter is built from the WelteRaComponent found through
 * Product and the attendee API, and it is asked to load on every resume. The presenter then drives
 * this fragment through the WelteRaView callbacks: showLoading, showContent, showError or
 * showLogin, and setData with the page view models. WelteRaPagerAdapter turns each view model into
 * a WelteRaListFragment that receives the model as a serialized argument.
 */
package app.weltera

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import core.product.Product
import ui.emptyview.showDefaultEmptyView
import com.selbero.azimov.R
import g.c.weltera.WelteRaComponent
import com.pritelor.core.fragment.MVPAzimovFragmentImpl
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.TabUtils
import com.selbero.azimov.view.PagerSlidingTabStrip
import com.selbero.azimov.view.emptyview.EmptyView

/**
 * Fragment that contains [WelteRaPresenter]
 */
open class WelteRaFragment : MVPAzimovFragmentImpl<WelteRaPresenter, List<WelteRaViewModel>, WelteRaView>(), WelteRaView {

    /**
     * contentView and emptyView are toggled against each other: while loading, the content is
     * hidden and the empty view is shown in its loading state.
     */
    private lateinit var contentView: View
    private lateinit var emptyView: EmptyView
    private lateinit var viewPager: ViewPager
    private lateinit var tabStrip: PagerSlidingTabStrip
    private lateinit var pagerAdapter: WelteRaPagerAdapter

    /**
     * Starts the attendee login from the host activity and is attached to the button of the login
     * message.
     */
    private val loginClickListener = View.OnClickListener {
        AttendeeApi.getInstance().login(activity, null)
    }

    /**
     * The error message's button simply reruns the presenter's load.
     */
    private val retryClickListener = View.OnClickListener {
        presenter.load()
    }

    override fun createPresenter(): WelteRaPresenter {
        val component = Product.getInstance().get(WelteRaComponent::class.java)
        return WelteRaPresenter(component, AttendeeApi.getInstance())
    }

    override fun getMvpView(): WelteRaView {
        return this
    }

    /**
     * Loading on each resume refreshes the pages whenever the screen comes back to the front, not
     * only on first display.
     */
    override fun onResume() {
        super.onResume()
        presenter.load()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web_surveys, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! asserts that the layout has these ids, so a missing view throws here and not at
        // first use.
        emptyView = view.findViewById<EmptyView>(R.id.layout_empty)!!
        contentView = view.findViewById<View>(R.id.rl_content)!!
        viewPager = view.findViewById<ViewPager>(R.id.view_pager)!!
        tabStrip = view.findViewById<PagerSlidingTabStrip>(R.id.tabs)!!

        EmptyView.Builder.of(emptyView).build()

        // childFragmentManager makes the page fragments children of this fragment, so they share
        // its lifecycle.
        pagerAdapter = WelteRaPagerAdapter(childFragmentManager)
        viewPager.adapter = pagerAdapter

        TabUtils.applyStyle(tabStrip)
    }

    /**
     * With exactly one view model the tab strip is hidden. With zero or two or more, it is shown
     * and bound to the pager; for example, two view models give two tabs titled from their titles.
     */
    override fun setData(viewModels: List<WelteRaViewModel>) {
        pagerAdapter.setViewModels(viewModels)
        if (viewModels.size == 1) {
            tabStrip.visibility = View.GONE
        } else {
            tabStrip.visibility = View.VISIBLE
            tabStrip.setViewPager(viewPager)
        }
    }

    private fun showLoadingEmptyView() {
        // 1 is the loading state of the empty view
        emptyView.setState(1)
        emptyView.visibility = View.VISIBLE
    }

    private fun hideEmptyView() {
        emptyView.visibility = View.GONE
    }

    override fun showLoading() {
        // INVISIBLE rather than GONE keeps the content's layout space while the loading state
        // shows.
        contentView.visibility = View.INVISIBLE
        showLoadingEmptyView()
    }

    override fun showContent() {
        hideEmptyView()
        contentView.visibility = View.VISIBLE
    }

    /**
     * contentView is not touched here, so it stays as the last showLoading or showContent left it.
     */
    override fun showError(picture: Drawable?, title: String?, subtitle: String?, buttonText: String?) {
        emptyView.showDefaultEmptyView(picture, title, subtitle, buttonText, retryClickListener)
    }

    override fun showLogin(picture: Drawable?, title: String?, subtitle: String?, buttonText: String?) {
        emptyView.showDefaultEmptyView(picture, title, subtitle, buttonText, loginClickListener)
    }

    /**
     * Pager adapter that shows a [WelteRaListFragment] per view model.
     */
    class WelteRaPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

        /**
         * Starts empty, so getCount is 0 until setViewModels is first called.
         */
        private var viewModels: List<WelteRaViewModel> = emptyList()

        fun setViewModels(viewModels: List<WelteRaViewModel>) {
            this.viewModels = viewModels
            notifyDataSetChanged()
        }

        override fun getPageTitle(position: Int): CharSequence {
            return viewModels[position].title
        }

        override fun getItem(position: Int): Fragment {
            // A new fragment is created per call, and FragmentStatePagerAdapter calls this only
            // when it holds no fragment for that position.
            val fragment = WelteRaListFragment()
            val bundle = Bundle()
            // The view model is passed as Serializable under this key, so WelteRaViewModel must
            // stay serializable and the reading side must use the same key.
            bundle.putSerializable("WelteRaListFragment.viewModel", viewModels[position])
            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            return viewModels.size
        }

        /**
         * Returning POSITION_NONE for every page makes notifyDataSetChanged drop and recreate all
         * pages, so new view models replace fragments built from old ones.
         */
        override fun getItemPosition(obj: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }
}
