/*
 * Marker type under which ProxyProduct registers its proxy feature bundle.
 */
package app.proxy

import core.AppComponent

interface ProxyFeature : AppComponent
