package contactme.di

import app.contactme.domain.ContactMeUseCase

/**
 * Supplies the use case that the contact screen sends its requests through.
 */
interface ContactMeProvider {
    fun provideContactMe(): ContactMeUseCase
}
