/*
 * Renders one recommendation match as a list cell. A default configuration, read when the view is
 * built, decides which optional parts appear. doInit inflates the layout and caches its child
 * views, and it must run before populateView. populateView takes the match's data object from the
 * bound view model and passes it to one protected open step per field. Each step can be overridden
 * on its own, and most set visibility in both directions so that a reused cell does not keep the
 * state of its previous match.
 */
package app.attendee.ui

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selbero.azimov.Controller
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.Entity
import com.selbero.azimov.model.LinkedItem
import com.selbero.azimov.model.Session
import com.selbero.azimov.util.DrawableUtils
import com.selbero.azimov.util.PictureLoader
import com.selbero.azimov.view.FavoriteView
import core.product.Product
import feature.recommendations.LayoutIds
import feature.recommendations.ViewIds
import com.app.library.feature.recommendations.screen.RecommendationCellViewConfig
import app.recommendations.app.feature.match.MatchConfig
import app.match.model.CellViewModel as MatchCell

/**
 * Base class for cell views within recommendations
 */
open class MatchCellView
@JvmOverloads
constructor(
        context: Context,
        protected val subtype: String? = null,
        protected val config: RecommendationCellViewConfig = Product.getInstance().getComponent(MatchConfig::class.java).cellViewConfig()) : MatchView(context) {

    // Views
    protected lateinit var favoriteView: FavoriteView
    protected lateinit var ivImage: ImageView
    protected lateinit var tvTime: TextView
    protected lateinit var tvTitle: TextView
    protected lateinit var tvSubtitle: TextView
    protected lateinit var tvVenue: TextView
    protected lateinit var tvPhrase: TextView
    protected lateinit var ivRating: ImageView

    // Models
    protected val entityThumbnailSubtypes: List<String> = config.entityThumbnailSubtypes
    // Both subtype lists are copied from config once, when the view is initialised, so a later
    // change to config is not seen here.
    protected val ratingSubtypes: List<String> = config.ratingSubtypes

    override fun getMatch(): MatchCell {
        // This is an unchecked cast, so it throws ClassCastException if the view model bound to
        // this cell is not a match cell.
        return viewModel as MatchCell
    }

    // The layout is inflated with attachToRoot set to true, so its children become children of
    // this view. Every lookup below depends on that, and each !! throws if the layout lacks the
    // id.
    protected override fun doInit() {
        // Inflate
        LayoutInflater.from(context).inflate(LayoutIds.match_cell, this, true)

        favoriteView = findViewById(ViewIds.favorite)!!
        ivImage = findViewById(ViewIds.iv_image)!!
        tvTime = findViewById(ViewIds.tv_time)!!
        tvTitle = findViewById(ViewIds.tv_title)!!
        tvSubtitle = findViewById(ViewIds.tv_subtitle)!!
        tvVenue = findViewById(ViewIds.tv_venue)!!
        tvPhrase = findViewById(ViewIds.tv_phrase)!!
        ivRating = findViewById(ViewIds.iv_rating)!!
    }

    // The data object is read once and shared by the steps that need it. Title and phrase read the
    // match directly.
    override fun populateView(activity: Activity) {
        val dataObject = getMatch().dataObject

        populateFavoriteView(activity, dataObject)
        populateImage(activity, dataObject)
        populateTime(activity, dataObject)
        populateTitle(activity)
        populateSubtitle(activity, dataObject)
        populateVenue(activity, dataObject)
        populatePhrase(activity)
        populateRating(activity)
    }

    /**
     * Binds the favorite view to the data object when favorites are enabled
     */
    protected open fun populateFavoriteView(activity: Activity, dataObject: DataObject) {
        // When favorites are off, the favorite view is left as it is; it is not hidden.
        if (config.showFavorite) {
            favoriteView.bind(dataObject, "", activity, false)
        }
    }

    /**
     * Adds a small picture with the match's image Url
     */
    protected open fun populateImage(activity: Activity, dataObject: DataObject) {
        // A Session never gets a thumbnail. An Entity gets one only if this cell's subtype is
        // listed in entityThumbnailSubtypes. Any other data object always shows one.
        if (dataObject !is Session && (dataObject !is Entity || subtype in entityThumbnailSubtypes)) {
            ivImage.visibility = View.VISIBLE

            val controller = Controller.getAppContext()
            // The icon for the object's data type serves as the placeholder while the image URL
            // loads.
            val dataTypeDrawableResId = DrawableUtils.forDataType(controller, getMatch().dataObject.type)

            PictureLoader.create(ivImage, getMatch().imageUrl).apply {
                placeholder(dataTypeDrawableResId)
                load()
            }
        } else {
            ivImage.visibility = View.GONE
        }
    }

    /**
     * Updates the subtitle with the dataobject's subtitle text
     */
    protected open fun populateSubtitle(activity: Activity, dataObject: DataObject) {
        if (!dataObject.subtitle.isNullOrBlank()) {
            tvSubtitle.text = dataObject.subtitle
            tvSubtitle.visibility = View.VISIBLE
        } else {
            tvSubtitle.visibility = View.GONE
        }
    }

    /**
     * Adds a time
     */
    protected open fun populateTime(activity: Activity, dataObject: DataObject) {
        // The time row needs both a Session and showTime. Start, end and time zone are formatted
        // together.
        if (dataObject is Session && config.showTime) {
            tvTime.text = Session.formatTime(dataObject.startDate, dataObject.endDate,
                    dataObject.timeZone)
            tvTime.visibility = View.VISIBLE
        } else
            tvTime.visibility = View.GONE
    }

    /**
     * Updates the session venue if available and it is set to be visible
     */
    protected open fun populateVenue(activity: Activity, dataObject: DataObject) {
        if (dataObject is Session && config.showVenue) {
            // A linkedObjectId of -1 means there is no linked venue. Both that case and a blank
            // venue name fall through to hiding the row.
            if (dataObject.linkedObjectId != -1L) {
                val venue = LinkedItem(dataObject.linkedObjectId).name()
                if (!venue.isNullOrBlank()) {
                    tvVenue.text = venue
                    tvVenue.visibility = View.VISIBLE
                    return
                }
            }
            tvVenue.visibility = View.GONE
        } else {
            tvVenue.visibility = View.GONE
        }
    }

    /**
     * Adds the rating icon to items with certain subtypes
     */
    protected open fun populateRating(activity: Activity) {
        // A null subtype is never in the list, so the rating icon stays hidden.
        if (subtype in ratingSubtypes) {
            ivRating.setImageDrawable(config.ratingDrawable)
            ivRating.visibility = View.VISIBLE
        } else {
            ivRating.visibility = View.GONE
        }
    }

    protected open fun populateTitle(activity: Activity) {
        tvTitle.text = getMatch().getTitle()
    }

    protected open fun populatePhrase(activity: Activity) {
        if (config.showPhrase) {
            tvPhrase.text = getMatch().label
            tvPhrase.visibility = View.VISIBLE
        } else
            tvPhrase.visibility = View.GONE
    }

    override fun setOnRatingClickListener(onRatingClickListener: MatchView.OnRatingClickListener?) {
        // Each call replaces the earlier click handler. A null listener still installs a handler,
        // and that handler does nothing.
        ivRating.setOnClickListener { onRatingClickListener?.onRatingClick(this@MatchCellView) }
    }
}
