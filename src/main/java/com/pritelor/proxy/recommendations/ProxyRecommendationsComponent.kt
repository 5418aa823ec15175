package com.pritelor.proxy.recommendations

import recommendations.app.RecommendationsAppComponent
import recommendations.app.RecommendationsAppLazyInitializer

/**
 * Registers the proxy RecommendationsApi into the library
 * to handle recommendations.
 */
class ProxyRecommendationsComponent : RecommendationsAppLazyInitializer() {

  override fun run(component: RecommendationsAppComponent) {
    super.run(component)
    // Registered under the key "proxy" after the base initializer has run.
    component.apiRegistry.register("proxy", ProxyRecommendationsApi())
  }
}
