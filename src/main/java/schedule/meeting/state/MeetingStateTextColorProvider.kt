package schedule.meeting.state

import android.content.Context
import com.selbero.azimov.R
import com.selbero.azimov.model.ActionBarIcons

/**
 * A [MeetingStateTextColorProvider] provides the meetings item state text
 * color as the color of a state text
 **/
open class MeetingStateTextColorProvider : StateTextColorProvider {

	/**
	 * Open, so subclasses may override; this reads meetings_item_state_text_color through
	 * ActionBarIcons.
	 */
	override fun getTextColor(context: Context): Int {
		return ActionBarIcons.getColor(context, R.color.meetings_item_state_text_color)
	}
}
