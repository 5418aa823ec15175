package com.pritelor.core.extensions

import core.product.Product

/**
 * The product whose app and screen components a screen looks up.
 */
fun components(): Product = Product.getInstance()
