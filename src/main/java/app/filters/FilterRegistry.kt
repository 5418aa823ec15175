/*
 * Contract for registering filter use cases and semantics by filter id, and for looking up use
 * cases, semantics and view factories by that id.
 */
package app.filters

import app.filters.domain.FiltersUseCase
import app.filters.view.FilterViewFactory
import app.filters.view.semantics.FilterSemantics

interface FilterRegistry {

    fun registerUseCase(filterId: String, provider: () -> FiltersUseCase)

    fun getUseCase(filterId: String): FiltersUseCase?

    fun registerSemantics(filterId: String, semantics: FilterSemantics)

    /**
     * Takes a nullable id but must return a non-null semantics object.
     */
    fun getSemantics(filterId: String?): FilterSemantics

    fun getFactory(filterId: String?): FilterViewFactory

}
