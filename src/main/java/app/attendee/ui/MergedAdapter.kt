package app.attendee.ui

import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.match.model.MatchSection

/**
 * The matches list's adapter: the rows of its parts one after the other (leading, the matches,
 * trailing, the header part), following their changes.
 */
class MergedAdapter(
    leading: BaseAdapter,
    private val main: MatchSectionsAdapter,
    trailing: BaseAdapter,
    header: BaseAdapter,
) : BaseAdapter() {

    private val parts = listOf(leading, main, trailing, header)

    init {
        val observer = object : DataSetObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onInvalidated() = notifyDataSetInvalidated()
        }
        parts.forEach { it.registerDataSetObserver(observer) }
    }

    /** The matches' sections, shown in the matches' part. */
    fun setItems(items: List<MatchSection>) = main.setItems(items)

    /** The part holding the position and the position within it. */
    private fun locate(position: Int): Pair<Int, Int> {
        var rest = position
        parts.forEachIndexed { index, part ->
            if (rest < part.count) return index to rest
            rest -= part.count
        }
        throw IndexOutOfBoundsException("position $position")
    }

    override fun getCount(): Int = parts.sumOf { it.count }

    override fun getItem(position: Int): Any? = locate(position).let { (part, at) -> parts[part].getItem(at) }

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewTypeCount(): Int = parts.sumOf { it.viewTypeCount }

    override fun getItemViewType(position: Int): Int {
        val (part, at) = locate(position)
        return parts.take(part).sumOf { it.viewTypeCount } + parts[part].getItemViewType(at)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        locate(position).let { (part, at) -> parts[part].getView(at, convertView, parent) }
}
