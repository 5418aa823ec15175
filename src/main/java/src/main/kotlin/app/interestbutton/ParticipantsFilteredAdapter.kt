package app.interestbutton

import android.content.Context
import android.database.Cursor
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.adapter.IndexWithSubtitlesAdapter
import com.selbero.azimov.model.Entity

class ParticipantsFilteredAdapter(activity: FragmentActivity) : IndexWithSubtitlesAdapter(activity) {

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        super.bindView(view, context, cursor)

        val wrapper = getViewHolder(view) ?: return

        // et_interest rows hide their content and divider; if it is the cursor's only row, the
        // whole row view is hidden.
        if (cursor.getString(Entity.COLUMNS.getColumnIndex("event_type.details_display_type")) == "et_interest") {
            wrapper.findView(R.id.content_layout)?.visibility = View.GONE
            wrapper.findView(R.id.divider)?.visibility = View.GONE
            if (cursor.count == 1) {
                view.visibility = View.GONE
            }
        }
    }

    companion object
}
