/*
 * Supplies the unread-message indicator color by resolving a color resource through
 * ActionBarIcons.getColor on each read.
 */
package push.inbox.indicator

import android.content.Context
import com.selbero.azimov.R
import com.selbero.azimov.model.ActionBarIcons

class PushInboxColorProvider(private val context: Context) : InboxColorProvider {
    
    override val indicatorColor: Int
        get() = ActionBarIcons.getColor(context, R.color.push_inbox_message_unread_indicator_color)
}
