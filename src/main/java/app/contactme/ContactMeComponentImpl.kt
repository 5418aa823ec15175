/*
 * Holds a service factory that can be set only once, and builds a fresh contact-me provider from
 * that factory and the product on every request; setProvider must run before getProvider or
 * createService, which otherwise throw.
 */
package app.contactme

import app.contactme.service.ContactMeService
import contactme.di.ContactMeProvider
import contactme.di.ContactMeProviderImpl
import core.product.Product

class ContactMeComponentImpl(private val product: Product) : ContactMeComponent {
    private var providerFactory: (() -> ContactMeService)? = null

    fun setProvider(provider: () -> ContactMeService) {
        // A second registration throws instead of replacing the first factory.
        if (providerFactory != null)
            throw IllegalArgumentException("ContactMeService provider has already been set!")
        providerFactory = provider
    }

    override fun getProvider(): ContactMeProvider {
        return ContactMeProviderImpl(product, createService())
    }

    fun createService() =
        providerFactory?.invoke() ?: throw IllegalArgumentException("A ContactMeService provider has not been setup!")

    fun release() {}
}
