/*
 * Describes the LinkedIn module to the host app: a fixed identifier, a version read from string
 * resources, and one component bundle.
 */
package com.pritelor.integration.linkedin

import android.content.Context
import core.AppComponent
import core.ComponentBundle
import core.Module
import core.product.Product
import com.selbero.azimov.R

/**
 * LinkedIn product
 */
class LinkedInProduct(private val context: Context, private val product: Product) : Module {

    private val name = "LinkedIn"
    /**
     * Read once, when the module is constructed.
     */
    private val versionName = context.getString(R.string.linkedin_version)

    /**
     * Each call creates a new LinkedInComponent rather than returning a stored one.
     */
    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>>? = arrayOf(
            ComponentBundle(LinkedInComponent::class, LinkedInComponent(context, product)))

    override val identifier: String
        get() = name

    override val version: String
        get() = versionName
}
