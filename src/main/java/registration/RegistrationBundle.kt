/*
 * Binds the registration component into a product: it hands over the service provider, registers
 * the component's action only when the product has an action component, then starts the push tag
 * listener if one is set.
 */
package registration

import com.pritelor.core.ComponentBinder
import core.product.Product
import com.pritelor.registration.api.RegistrationService

open class RegistrationBundle(
        private val product: Product,
        private val registrationServiceProvider: () -> RegistrationService) :
        ComponentBinder<RegistrationAppComponent>() {

    override fun bindComponent(component: RegistrationAppComponent) {
        component.setRegistrationServiceProvider(registrationServiceProvider)

        RegistrationModule.getActionComponent(product)?.actionRegistry
                ?.register(component.registrationAction)

        component.pushTagListener?.start()
    }
}
