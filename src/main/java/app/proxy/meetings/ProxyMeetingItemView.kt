/*
 * Builds the list row for a meeting. It takes the base row from EventRow and hides its
 * registration image. It then shows a top-right icon named by the meeting's registration value, or
 * by the configured default name when that value is null.
 */
package app.proxy.meetings

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.Ids as ProxyResourceIds
import app.settings.proxy.ProxyConfig
import com.selbero.azimov.analytics.EventRow
import com.selbero.azimov.model.ActionBarIcons
import com.selbero.azimov.model.MeetingRecord

open class ProxyMeetingItemView(private val meeting: MeetingRecord, activity: FragmentActivity) : EventRow(meeting, activity) {
    private val config = ProxyConfig()

    override fun getView(convertView: View?): View {
        val v = super.getView(convertView)
        val vImgRegistration: ImageView = v.findViewById<ImageView>(ProxyResourceIds.img_registration)!!
        vImgRegistration.visibility = View.GONE
        val image = v.findViewById<ImageView?>(ProxyResourceIds.top_right_icon)
        val imageName = (meeting.registration ?: config.defaultTopRightIconName)
        // An empty icon name, or a row without a top-right image view, leaves that view as the
        // base row set it.
        if(image != null && imageName.isNotEmpty()) {
            image.visibility = View.VISIBLE
            image.setImageDrawable(ActionBarIcons.findDrawable(imageName, true))
        }
        return v
    }
}
