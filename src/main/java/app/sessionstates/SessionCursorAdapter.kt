/*
 * A BaseCursorAdapter that takes each session's top-right image from SessionStatesHelper by
 * session id. The context argument is not used.
 */
package app.sessionstates

import android.content.Context
import android.database.Cursor
import android.view.View
import androidx.fragment.app.FragmentActivity as d_2
import com.selbero.azimov.adapters.BaseCursorAdapter

class SessionCursorAdapter constructor(
    activity: d_2?,
    cursor: Cursor?,
    listener: View.OnClickListener?,
    private val helper: SessionStatesHelper
) : BaseCursorAdapter(activity, cursor, listener) {

    override fun getTopRightImage(context: Context?, sessionId: Long): String? {
        return helper.getTopRightImage(sessionId)
    }
}
