package com.app.core.extensions

import core.product.Product
import kotlin.reflect.KClass

/**
 * Lets a component be looked up from the product by its Kotlin class with index syntax:
 * `product[SomeComponent::class]`.
 */
operator fun <T : Any> Product.get(type: KClass<T>): T = get(type.java)
