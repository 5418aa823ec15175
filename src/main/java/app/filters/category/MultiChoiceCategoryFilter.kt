/*
 * Category filter that reports MultiChoiceFilterType, while the id matching and empty default
 * selection come from CategoryFilter.
 */
package app.filters.category

import app.filters.types.MultiChoiceFilterType
import core.model.ObjectType
import io.reactivex.Observable

abstract class MultiChoiceCategoryFilter(title: String, sourceData: Observable<List<FilterTreeItem>>, categoryType: ObjectType): CategoryFilter(title, sourceData, categoryType)  {
	private val type: MultiChoiceFilterType = MultiChoiceFilterType
	override val filterType: MultiChoiceFilterType
		get() = type
}
