/*
 * Matches items against selected category ids: the predicate keeps a NestedFilterable when some
 * child whose type equals categoryType has an id in the selection.
 */
package app.filters.category

import app.filters.dates.Filterable
import core.model.ObjectIdentifier
import core.model.ObjectType
import io.reactivex.Observable

abstract class CategoryFilter(override val title: String, override val sourceData: Observable<List<FilterTreeItem>>, protected open val categoryType: ObjectType): Filter<List<FilterTreeItem>, List<ObjectIdentifier>> {


	override fun filterPredicate(filterValue: Any?): (Filterable) -> Boolean {
		return {
			when {
				it is NestedFilterable && filterValue is List<*> -> {
					when {
						// An empty list, or a list holding any non-string, keeps every item;
						// selection ["a"] against child ids ["a","b"] intersects in one id, so the
						// item passes.
						filterValue.all { it is String } && filterValue.isNotEmpty() -> {
							it.children
								.filter { it.type == categoryType }
								.map { it.id }
								.intersect(filterValue as List<String>).size > 0
						}
						else -> true
					}
				}
				else -> true
			}
		}
	}

	override val defaultValue: List<ObjectIdentifier>
		get() = arrayListOf()


}
