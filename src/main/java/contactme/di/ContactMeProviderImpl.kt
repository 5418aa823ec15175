/*
 * Supplies a DefaultSubmitContactMeUseCase built on the given ContactMeService. Each call creates
 * a new use case, and all of them share that one service.
 */
package contactme.di

import app.contactme.domain.DefaultSubmitContactMeUseCase
import app.contactme.domain.SubmitContactMeUseCase
import app.contactme.service.ContactMeService
import core.product.Product

class ContactMeProviderImpl(
    product: Product,
    private val service: ContactMeService
) : ContactMeProvider {
    override fun provideContactMe(): SubmitContactMeUseCase {
        return DefaultSubmitContactMeUseCase(service)
    }
}
