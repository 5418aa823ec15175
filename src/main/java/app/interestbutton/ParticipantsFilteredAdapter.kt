/*
 * Adapter for participant rows that lets the base binding fill each view first, then overrides
 * visibility based on the row's details_display_type column.
 */
package app.interestbutton

import android.content.Context
import android.database.Cursor
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.R
import com.selbero.azimov.adapters.EntityRow as IndexWithSubtitlesAdapter

class ParticipantsFilteredAdapter(activity: FragmentActivity) : IndexWithSubtitlesAdapter(activity) {

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        // Runs before the visibility changes so they apply to the already bound view.
        super.bindView(view, context, cursor)

        val wrapper = view

        // et_interest rows hide their content and divider; if it is the cursor's only row, the
        // whole row view is hidden.
        if (cursor.getString(cursor.getColumnIndex("details_display_type")) == "et_interest") {
            wrapper.findViewById<View>(R.id.content_layout)?.visibility = View.GONE
            wrapper.findViewById<View>(R.id.divider)?.visibility = View.GONE
            if (cursor.count == 1) {
                view.visibility = View.GONE
            }
        } else {
            // A reused view may still carry GONE from an et_interest row, so every other row
            // resets all three views to VISIBLE.
            wrapper.findViewById<View>(R.id.content_layout)?.visibility = View.VISIBLE
            wrapper.findViewById<View>(R.id.divider)?.visibility = View.VISIBLE
            view.visibility = View.VISIBLE
        }
    }

    companion object
}
