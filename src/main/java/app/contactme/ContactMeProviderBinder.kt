/*
 * Lazy initializer that registers its service factory on the contact-me component.
 */
package app.contactme

import app.contactme.service.ContactMeService
import core.LazyInitializer

class ContactMeProviderBinder(private val contactMeServiceProvider: () -> ContactMeService) :
    LazyInitializer<ContactMeComponent>() {

    override fun run(component: ContactMeComponent) {
        // Other implementations are skipped; a second run on one component throws.
        if (component !is ContactMeComponentImpl) return

        component.setProvider(contactMeServiceProvider)
    }
}
