package app.agenda.today

import com.pritelor.library.feature.today.data.ImageAsset

/**
 * Information for the Today greeting message and its background images.
 *
 * @property greeting The text greeting to be displayed.
 * @property backgroundImage The images to use as the background.
 */
data class TodayGreeting(
    val timePeriod: TimePeriod,
    val greeting: String,
    val backgroundImage: List<ImageAsset>?
)
