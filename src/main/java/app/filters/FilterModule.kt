/*
 * App component that exposes a default filter registry; its initialize step does nothing.
 */
package app.filters

import core.AppComponent

open class FilterModule : AppComponent {

    open val registry: FilterRegistry = DefaultFilterRegistry()

    override fun initialize() {}

}
