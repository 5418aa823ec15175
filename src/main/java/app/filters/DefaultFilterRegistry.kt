/*
 * Keeps filter registrations by filter id in mutable maps: use-case providers, view semantics and
 * view factories. Looking up a use case invokes its provider again on every call, and an unknown
 * id gives null. For semantics and factories, an unknown or null id falls back to a shared default
 * that is built lazily on first use. Registering the same id again replaces the earlier entry.
 */
package app.filters

import app.filters.domain.FiltersUseCase
import app.filters.view.DefaultFilterViewFactory
import app.filters.view.FilterViewFactory
import app.filters.view.semantics.FilterSemantics

open class DefaultFilterRegistry : FilterRegistry {

    protected open val useCaseMap: MutableMap<String, () -> FiltersUseCase> = mutableMapOf()

    protected open val factoryMap: MutableMap<String, FilterViewFactory> = mutableMapOf()

    protected open val semanticsMap: MutableMap<String, FilterSemantics> = mutableMapOf()

    protected open val defaultFactory: DefaultFilterViewFactory by lazy { DefaultFilterViewFactory() }

    protected open val defaultSemantics: FilterSemantics by lazy { FilterSemantics() }

    override fun registerUseCase(filterId: String, provider: () -> FiltersUseCase) {
        useCaseMap[filterId] = provider
    }

    override fun getUseCase(filterId: String): FiltersUseCase? =
            useCaseMap[filterId]?.invoke()

    override fun getSemantics(filterId: String?): FilterSemantics =
            semanticsMap[filterId] ?: defaultSemantics

    override fun registerSemantics(filterId: String, semantics: FilterSemantics) {
        semanticsMap.put(filterId, semantics)
    }

    override fun getFactory(filterId: String?): FilterViewFactory =
            factoryMap[filterId] ?: defaultFactory

}
