package app.filters.category

import app.filters.dates.Filterable
import app.filters.dates.TemporalFilterable
import app.filters.types.FilterType
import app.filters.types.TemporalFilterType
import io.reactivex.Observable
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

abstract class TemporalFilter(override val title: String, protected open val temporalFilterableSource: Observable<List<TemporalFilterable>>, protected val currentZoneId: ZoneId =  ZoneId.systemDefault())  : Filter<IntRange, IntRange> {


	/**
	 * The whole day in minutes from midnight, since 24 * 60 = 1440.
	 */
	override val defaultValue: IntRange = 0..1440

	override val filterType: FilterType
		get() = TemporalFilterType

	override fun filterPredicate(filterValue: Any?): (Filterable) -> Boolean {

		// Setup a memcache that will store intermediate date bounds for a given day, where the time bounds of each day will be transformed to
		// local datetime objects

		val lowerBounds = mutableMapOf<ZonedDateTime, ZonedDateTime>()
		// These caches belong to one predicate and are keyed by start day; filterValue is fixed
		// here, so each day's bounds are built once.
		val upperBounds = mutableMapOf<ZonedDateTime, ZonedDateTime>()

		// Generate a predicate that will compare intersection of filterValues (time bounds, Ranges of integers in minutes)
		// with TemporalFilterable instances, whose bounds are DateTimes
		// We storing 'distance from midnight', such that 7:30 would be stored as 7.5 * 60
		// meaning that 5:15 PM would be stored as ~17.25 * 60.
		return {
			when {
				// Anything else always passes.
				filterValue is IntRange && it is TemporalFilterable -> {
					val startDate = it.start.withZoneSameInstant(currentZoneId)
					val endDate = it.end.withZoneSameInstant(currentZoneId)
					val startMidnight = it.start.withZoneSameInstant(currentZoneId).truncatedTo(ChronoUnit.DAYS)
					// Both bounds come from the start's day, even for items that end on a later
					// day.
					val filterLowerBound = lowerBounds.getOrPut(startMidnight) { startMidnight.plusMinutes(filterValue.first.toLong()) }
					// In the check below && binds tighter than ||, so the end test applies only
					// when the range ends before 1440.
					val filterUpperBound = upperBounds.getOrPut(startMidnight) { startMidnight.plusMinutes(filterValue.last.toLong()) }
					when {
						// They're not includeable if they're not somewhere between the bounds.
						!(filterLowerBound.isBefore(startDate) || filterLowerBound.isEqual(startDate))
								// If they've defaulted to "got till the end of the day", and theyre within the time ranges of that day, they'r not filterable
							|| !(filterUpperBound.isAfter(endDate) || filterUpperBound.isEqual(endDate))
						     // If filtered end is less than default endValue,  (e.g. 23:59), and the event is after the filter time range, they're not filterable.
						     && filterValue.last < defaultValue.last -> false
						else -> true
					}
				}
				else -> true
			}
		}
	}

	override val sourceData: Observable<IntRange>
		get() = temporalFilterableSource.map {
			// mapNotNull drops items whose start day is null.
			it.mapNotNull {
				val startMidnight = it.start.withZoneSameInstant(currentZoneId).truncatedTo(ChronoUnit.DAYS);
				// The start is floored and the end rounded up to half-hour slots: 465 minutes
				// gives slot 15, and 1030 minutes gives slot 35.
				if (startMidnight != null) (ChronoUnit.MINUTES.between(startMidnight, it.start.withZoneSameInstant(currentZoneId)) / 30).toInt() to Math.ceil(ChronoUnit.MINUTES.between(startMidnight, it.end.withZoneSameInstant(currentZoneId)).toDouble() / 30).toInt() else null
			}
		}.map { minMaxList ->
			// Merge the half-hour slots into one range in minutes, capped at the end of the day
			val minEvent = minMaxList.map { it.first }.min() ?: 0
			// With no items the result is 0..1440; slots 15 and 35 give 450..1050, and ends past
			// midnight are capped at 1440.
			val maxEvent = minMaxList.map { it.second }.max() ?: 48
			(minEvent * 30) ..  minOf(maxEvent * 30, 1440)
		}

	companion object {

	}
}
