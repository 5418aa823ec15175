package app.attendee.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.util.Navigator

/**
 * The part of the matches list that shows the attendee the matches are for (the loader's), while
 * the user may see attendees; a tap opens the attendee's page.
 */
class HeaderAdapter(private val loader: AttendeeLoader, private var accessAllowed: Boolean) : BaseAdapter() {

    fun setAccessAllowed(accessAllowed: Boolean) {
        this.accessAllowed = accessAllowed
        notifyDataSetChanged()
    }

    override fun getCount(): Int = if (accessAllowed && loader.load() != null) 1 else 0

    override fun getItem(position: Int): Any? = loader.load()

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val attendee = loader.load()!!
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        (view.findViewById<View>(android.R.id.text1) as TextView).text = attendee.name()
        view.setOnClickListener { Navigator.open(MessageArguments(attendee)) }
        return view
    }
}
