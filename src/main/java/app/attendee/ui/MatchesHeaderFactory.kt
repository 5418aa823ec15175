/*
 * Builds the header view placed above the matches list and adds it to the given parent.
 * createHeaderView asks the config for a banner matching the first object type; if there is one it
 * inflates an image banner, otherwise a tag-instructions header. Both builders are open so
 * subclasses can replace them, and each returns the added view or null when nothing was added.
 * Clicking the tag header posts a navigation message through EventBus, chosen from the current
 * login state.
 */
package app.attendee.ui

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.match.model.BannerHeader
import app.recommend.filter.MatchObjectType
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.contract.BooleanCallback
import com.selbero.azimov.model.ActionBarIcons
import com.selbero.azimov.services.AppSettings
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.util.PictureLoader
import feature.recommendations.ColorIds
import feature.recommendations.DrawableIds
import feature.recommendations.LayoutIds
import feature.recommendations.ViewIds
import feature.recommendations.screen.RecommendationsHeaderConfig

open class MatchesHeaderFactory(
    private val config: RecommendationsHeaderConfig,
) {

    open fun createHeaderView(
        selectedKey: String?,
        objectTypeDTO: List<MatchObjectType>,
        parent: ViewGroup,
    ): View? {
        // An empty list and a null banner from the config both lead to the tag header.
        val objectType = objectTypeDTO.takeIf { it.isNotEmpty() }
            ?.let { config.bannerHeader(it[0].type) }

        return if (objectType != null) {
            createBannerHeader(selectedKey, objectTypeDTO, parent, objectType)
        } else {
            createTagHeader(selectedKey, objectTypeDTO, parent)
        }
    }

    protected open fun createTagHeader(
        selectedKey: String?,
        objectTypeDTO: List<MatchObjectType>,
        parent: ViewGroup,
    ): View? {
        var view: View? = null
        val text = config.instructionsTitle()
        // An empty instructions title means no header at all: nothing is inflated or added, and
        // null is returned.
        if (text.isNotEmpty()) {
            // The inflated layout is the returned view and is added to parent, so the background
            // and click listener below act on it.
            view = LayoutInflater.from(parent.context).inflate(
                LayoutIds.header_matches,
                parent,
                false,
            )
            view?.let {
                it.setBackgroundColor(ActionBarIcons.resolveColor(parent.context, ColorIds.colorAccent))
                (it.findViewById<View>(ViewIds.txt_instructions_title) as TextView)
                    .setText(text)
                it.setOnClickListener(TagsNavigationClickListener)
                parent.addView(it)
            }
        }
        return view
    }

    protected open fun createBannerHeader(
        selectedKey: String?,
        objectTypeDTO: List<MatchObjectType>,
        parent: ViewGroup,
        viewModel: BannerHeader,
    ): View? {
        // A hidden banner returns null before inflating, so parent is left unchanged.
        if (viewModel.isHidden) {
            return null
        }

        var view: View? = null
        val layoutInflater = LayoutInflater.from(parent.context)
        // Inflated without attaching, then added to parent explicitly once the title, background
        // and image request are set up.
        view = layoutInflater.inflate(
            LayoutIds.header_banner,
            parent,
            false,
        )
        view?.let {
            it.background = ActionBarIcons.ButtonStyle.from(parent.context).setResource(DrawableIds.matches_banner_header_bg).build()
            val tvTitle = it.findViewById<View>(ViewIds.tv_title) as TextView
            tvTitle.text = viewModel.title
            val ivImage = it.findViewById<View>(ViewIds.iv_image) as ImageView
            val pictureRequest = PictureLoader.PictureRequest.of(ivImage, viewModel.imageUrl)
            pictureRequest.centerCrop(true)
            // The callback leaves the title's gravity alone on a true or null result.
            pictureRequest.setCallback(BannerTitleCallback(tvTitle))
            pictureRequest.load()
            parent.addView(it)
        }
        return view
    }

    // Centers the title when the banner image could not be shown.
    private class BannerTitleCallback(
        private val textView: TextView,
    ) : BooleanCallback {
        override fun onResult(b: Boolean?) {
            if (b == false) {
                textView.gravity = Gravity.CENTER
            }
        }
    }

    /**
     * Reads AppSettings on every click, so login changes made after the header was built are
     * respected. A signed-out user or a missing profile goes to my_profile; otherwise
     * tags_selection opens with the profile id as text.
     */
    private object TagsNavigationClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val settings = AppSettings.getInstance()
            val profile = settings.currentUser
            val args = if (!settings.isLoggedIn() || profile == null) {
                MessageArguments("/my_profile")
            } else {
                MessageArguments("/tags_selection").apply {
                    setId(profile.id.toString())
                }
            }
            EventBus.post(args)
        }
    }
}
