package core

/**
 * Set-up work for a component that runs once, the first time the component is looked up.
 */
abstract class LazyInitializer<T : Component> {
    abstract fun run(component: T)
}
