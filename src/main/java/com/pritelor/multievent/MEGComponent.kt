package com.pritelor.multievent

import core.AppComponent
import core.product.AppInfoProvider
import core.product.Product

/**
 * The multi-event guide's component: holds the [EventUseCase] that loads the selected event from
 * the cluster's event list, or clears it.
 */
class MEGComponent : AppComponent {

    val eventUseCase: EventUseCase by lazy {
        EventUseCase(Product.getInstance().getAppComponent(AppInfoProvider::class))
    }
}
