package com.pritelor.core

import core.Component
import core.LazyInitializer

/**
 * A component's set-up that a module hands over with it: [bindComponent] runs once, the first time
 * the component is looked up.
 */
abstract class ComponentBinder<T : Component> : LazyInitializer<T>() {

    abstract fun bindComponent(component: T)

    override fun run(component: T) = bindComponent(component)
}
