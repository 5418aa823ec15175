package schedule.meeting.state

import android.content.Context

/**
 * A [StateTextColorProvider] provides the text color of the state text
 **/
interface StateTextColorProvider {
	/**
	 * Takes a Context on every call rather than holding one.
	 */
	fun getTextColor(context: Context): Int

}
