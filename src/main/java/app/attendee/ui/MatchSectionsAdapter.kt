/*
 * Turns the match sections into list rows: setItems swaps in the new sections and refreshes the
 * list, and each row is a horizontal layout holding one view per match, sized by weights against
 * the section's capacity.
 */
package app.attendee.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import app.match.model.CellViewModel
import app.match.model.MatchSection

/** The matches list's rows: one a section, its matches side by side by their spans. */
class MatchSectionsAdapter(private val activity: Activity) : BaseAdapter() {

    private var sections: List<MatchSection> = emptyList()

    fun setItems(items: List<MatchSection>) {
        sections = items
        notifyDataSetChanged()
    }

    override fun getCount(): Int = sections.size

    override fun getItem(position: Int): MatchSection = sections[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new row is built on every call; convertView is never reused.
        val row = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL }
        val section = getItem(position)
        for (match in section.items) {
            val view = if (match is CellViewModel) MatchCellView(activity) else MatchView(activity)
            view.bind(match, activity)
            // Zero width with the match's span as weight: the row's width is split in proportion
            // to the spans.
            row.addView(view, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, match.spanSize().toFloat()))
        }
        // With a capacity of 3 and one match of span 1, the match takes a third of the row and two
        // thirds stay empty.
        row.weightSum = section.capacity().toFloat()
        return row
    }
}
