/*
 * Filterable item carrying child identifiers, whose type and id CategoryFilter checks against a
 * selection.
 */
package app.filters.category

import app.filters.dates.Filterable
import core.model.ObjectIdentifier

interface NestedFilterable : Filterable {
	val children: List<ObjectIdentifier>
}
