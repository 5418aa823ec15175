package app.attendee.ui

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.match.model.CellViewModel
import app.match.model.MatchViewModel
import app.match.model.TileViewModel
import com.selbero.azimov.R
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.util.Navigator

/**
 * Base class of the matches list's views: one match, its object's name and why it is
 * recommended; a tap opens the object's details page.
 */
open class MatchView(context: Context) : LinearLayout(context) {

    var viewModel: MatchViewModel? = null

    private lateinit var tvTitle: TextView
    private lateinit var tvPhrase: TextView

    init {
        orientation = VERTICAL
        doInit()
    }

    open fun getMatch(): MatchViewModel = viewModel!!

    protected open fun doInit() {
        LayoutInflater.from(context).inflate(R.layout.match_view, this, true)
        tvTitle = findViewById<TextView>(R.id.tv_title)!!
        tvPhrase = findViewById<TextView>(R.id.tv_phrase)!!
    }

    /** Shows the match and opens its object's details page when tapped. */
    fun bind(match: MatchViewModel, activity: Activity) {
        viewModel = match
        populateView(activity)
        setOnClickListener { Navigator.open(MessageArguments(getMatch().dataObject)) }
    }

    /** Told when the view's rating is tapped. */
    interface OnRatingClickListener {
        fun onRatingClick(view: MatchView)
    }

    /** Views with a rating hand its taps to the listener; this one has none. */
    open fun setOnRatingClickListener(onRatingClickListener: OnRatingClickListener?) {}

    protected open fun populateView(activity: Activity) {
        val match = getMatch()
        tvTitle.text = match.dataObject.name()
        tvPhrase.text = when (match) {
            is CellViewModel -> match.label
            is TileViewModel -> match.label
            else -> match.tags.joinToString(", ")
        }
    }
}
