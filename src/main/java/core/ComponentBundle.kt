package core

import kotlin.reflect.KClass

/**
 * Representation of a [Component] and its optional lazy initializer.
 */
data class ComponentBundle<T : Component>(
		val kClass: KClass<T>,
		val component: T,
		val lazyInitializer: LazyInitializer<T>? = null
)
