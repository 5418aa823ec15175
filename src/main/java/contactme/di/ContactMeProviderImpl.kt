package contactme.di

import app.contactme.domain.ContactMeSubmitter
import app.contactme.domain.ContactMeUseCase
import app.contactme.service.ContactMeService
import core.product.Product

class ContactMeProviderImpl(
    product: Product,
    private val service: ContactMeService
) : ContactMeProvider {
    /**
     * Returns a new submitter on each call, all backed by the same service.
     */
    override fun provideContactMe(): ContactMeUseCase {
        return ContactMeSubmitter(service)
    }
}
