package com.pritelor.ui.widget

import android.content.Context
import core.AppComponent
import core.product.Product

/**
 * The app's home-screen widgets. Registered by the core module; nothing looks it up yet.
 */
class WidgetComponent(private val context: Context, private val product: Product) : AppComponent
