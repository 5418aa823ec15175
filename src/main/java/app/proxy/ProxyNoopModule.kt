/*
 * ProxyFeature whose initialize does nothing; ProxyProduct registers it with
 * ProxyAppLazyInitializer.
 */
package app.proxy

class ProxyNoopModule : ProxyFeature {
    override fun initialize() {

    }
}
