/*
 * Exposes a contact-me provider through the app component hierarchy.
 */
package app.contactme

import contactme.di.ContactMeProvider
import core.AppComponent

interface ContactMeComponent : AppComponent {
    fun getProvider(): ContactMeProvider
}
