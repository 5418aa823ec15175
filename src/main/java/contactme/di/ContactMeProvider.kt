/*
 * Declares how callers obtain the use case that submits contact requests.
 */
package contactme.di

import app.contactme.domain.SubmitContactMeUseCase

interface ContactMeProvider {
    fun provideContactMe(): SubmitContactMeUseCase
}
