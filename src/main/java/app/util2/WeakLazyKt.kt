/*
 * Builds a weakly cached property delegate from the given factory.
 */
package app.util2

import kotlin.properties.ReadOnlyProperty

fun <T : Any> weakLazy(factory: () -> T): ReadOnlyProperty<Any, T> {
    return WeakLazy(factory)
}
