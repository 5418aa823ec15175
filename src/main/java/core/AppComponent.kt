package core

/**
 * A component that lives as long as the app, registered with the product by a [Module].
 */
interface AppComponent : Component {
    override fun initialize() {
        // most components have nothing to set up
    }
}
