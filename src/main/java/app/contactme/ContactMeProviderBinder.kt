package app.contactme

import app.contactme.service.ContactMeService
import core.ComponentBinder

class ContactMeProviderBinder(private val contactMeServiceProvider: () -> ContactMeService) :
    ComponentBinder<ContactMeComponent>() {

    override fun bind(component: ContactMeComponent) {
        // Other component implementations are skipped without error and never get a service
        // factory.
        if (component !is ContactMeComponentImpl) return

        component.setProvider(contactMeServiceProvider)
    }
}
