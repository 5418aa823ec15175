package registration.action

import app.actions.api.ActionActivePredicate
import app.registration.action.model.RegistrationActionModel
import com.pritelor.registration.api.RegistrationStatus

object RegistrationActionActivePredicate :
        ActionActivePredicate(RegistrationIdentifierSource, {
            /**
             * We compile here which state is active, we assume all the others
             * are not active
             */
            val list: Array<RegistrationStatus> = arrayOf(
                    RegistrationStatus.WaitListed,
                    RegistrationStatus.Registered,
                    RegistrationStatus.Mandatory)
            /**
             * Any other status, or a model that is not a RegistrationActionModel, counts as
             * inactive.
             */
            when (it) {
                is RegistrationActionModel -> list.contains(it.registration.status)
                else -> false
            }
        })
