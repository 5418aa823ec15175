/*
 * Property delegate that caches the factory's value behind a weak reference and rebuilds it under
 * a lock once the garbage collector has cleared it.
 */
package app.util2

import java.lang.ref.WeakReference
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class WeakLazy<out T : Any>(private val factory: () -> T) : ReadOnlyProperty<Any, T> {
    private val lock = this

    @Volatile
    private var cachedRef = WeakReference<T>(null)

    override fun getValue(thisRef: Any, property: KProperty<*>): T = synchronized(lock) {
        val cached = cachedRef.get()
        if (cached != null) return@synchronized cached

        // Reached on first access or after collection.
        val new = factory()
        cachedRef = WeakReference(new)
        return@synchronized new
    }
}
