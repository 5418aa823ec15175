package com.selbero.azimov

import android.content.Context
import app.database.SqlCipherInitializer
import core.AppComponent
import core.ComponentBundle
import core.Module
import core.encryption.Preference
import core.product.AppInfoProvider
import core.product.Product

/** The core components that settings and the app database rest on, registered as a module does. */
class CoreTestModule(private val context: Context, private val product: Product) : Module {
    override val identifier = "core-test"
    override val version = "1"

    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>> = arrayOf(
        ComponentBundle(Preference::class, Preference(context)),
        ComponentBundle(AppInfoProvider::class, AppInfoProvider(context, product)),
        ComponentBundle(app.database.AppComponent::class, app.database.AppComponent(context, product), SqlCipherInitializer())
    )
}
