/*
 * Category filter that reports the single-choice ChoiceFilterType, while the id matching and empty
 * default selection come from CategoryFilter.
 */
package app.filters.category

import app.filters.types.ChoiceFilterType
import core.model.ObjectType
import io.reactivex.Observable

abstract class ChoiceCategoryFilter(title: String, sourceData: Observable<List<FilterTreeItem>>, categoryType: ObjectType): CategoryFilter(title, sourceData, categoryType)  {
	private val type: ChoiceFilterType = ChoiceFilterType
	override val filterType: ChoiceFilterType
		get() = type

}
