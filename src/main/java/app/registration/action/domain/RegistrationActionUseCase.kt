/*
 * Drives a registration toggle and reports its progress as an RxJava Observable built from a
 * coroutine flow. invoke looks at the action's current state and either passes the model through,
 * resets it to Toggle, or starts an update. An update emits Loading models first and then the
 * outcome from updateRegistration or updateConflictingRegistrations. Exceptions from
 * registrationUseCase are caught in those methods and turned into Success, Error or Conflicted
 * states, with messages taken from config. The open helper methods map old and new registrations,
 * and exceptions, to states, and subclasses may override them.
 */
package app.registration.action.domain

import com.pritelor.actions.api.ActionInvokeUseCase
import registration.action.RegistrationActionState
import app.registration.action.model.RegistrationActionModel
import com.pritelor.registration.api.AuthenticationRegistrationException
import com.pritelor.registration.api.ConflictRegistrationException
import com.pritelor.registration.api.ConflictingRegistrations
import com.pritelor.registration.api.LocalRegistrationException
import com.pritelor.registration.api.LockedRegistrationsException
import com.pritelor.registration.api.Registration
import com.pritelor.registration.api.RegistrationException
import com.pritelor.registration.api.RegistrationStatus
import com.pritelor.registration.api.RemoteRegistrationException
import com.pritelor.registration.api.ResolveConflictRegistrationException
import registration.feature.domain.RegistrationUseCase
import io.reactivex.Observable
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.asObservable

/**
 * Subclasses can override the update and state-mapping hooks; config supplies every user-facing
 * message and registrationUseCase performs the actual changes.
 */
open class RegistrationActionUseCase(
        private val config: RegistrationActionConfig,
        private val registrationUseCase: RegistrationUseCase
) : ActionInvokeUseCase<RegistrationActionModel> {

    /**
     * Each subscription runs the flow below again, so its emissions come out in the order of the
     * emit calls: one model for the pass-through and reset cases, and Loading models followed by
     * results for the toggle cases.
     */
    override operator fun invoke(action: RegistrationActionModel): Observable<RegistrationActionModel> {
        return flow<RegistrationActionModel> {

            // The order of the branches matters: Unset wins over everything, CannotRegister is
            // checked before the Error/Success reset, and Mandatory only after it. So a Mandatory
            // action in Error state is first reset to Toggle rather than answered with the
            // mandatory message.
            when (val actionState = action.state) {
                is RegistrationActionState.Unset ->
                    // 1. unset state
                    emit(action)
                else -> when {
                    // 2. can't change cases
                    action.registration.status == RegistrationStatus.CannotRegister ->
                        emit(action)
                    // 3. error state reset start
                    actionState is RegistrationActionState.Error ->
                        emit(action.copy(state = RegistrationActionState.Toggle))
                    // 4. success state reset start
                    actionState is RegistrationActionState.Success ->
                        emit(action.copy(state = RegistrationActionState.Toggle))
                    else -> when {
                        // 5. can't toggle mandatory cases
                        action.registration.status == RegistrationStatus.Mandatory ->
                            emit(action.copy(state = RegistrationActionState.Success(config.mandatoryMessage())))
                        // 6. resolve conflict toggle
                        actionState is RegistrationActionState.ResolveConflict -> {
                            // Each registration in add and then remove gets its own new Loading
                            // model before the use case is called, so every item the conflict
                            // touches shows as busy.
                            actionState.conflictingRegistrations
                                    .let { it.add + it.remove }
                                    .forEach {
                                        emit(RegistrationActionModel(it, RegistrationActionState.Loading))
                                    }
                            // The results come back as a list and are emitted one at a time in
                            // list order, after all the Loading models.
                            updateConflictingRegistrations(action, actionState.conflictingRegistrations).forEach {
                                emit(it)
                            }
                        }
                        // 7. toggle registration
                        else -> {
                            // A plain toggle always produces exactly two emissions: Loading, then
                            // the final model.
                            emit(action.copy(state = RegistrationActionState.Loading))
                            emit(updateRegistration(action))
                        }
                    }
                }
            }
        }.asObservable()
    }

    /**
     * Catch clauses are tried top to bottom, so an exception that matches one of the specific
     * types is handled there before the general RegistrationException and Exception clauses. The
     * method returns a model in every caught case instead of rethrowing.
     */
    protected open suspend fun updateRegistration(action: RegistrationActionModel): RegistrationActionModel {
        try {
            val newRegistration = registrationUseCase.updateToNextValue(action.registration)

            return action.copy(
                    registration = newRegistration,
                    state = registrationConflictState(action.registration, newRegistration)
            )
        } catch (remoteException: RemoteRegistrationException) {
            // Remote failures get a message chosen by their key; see
            // remoteRegistrationExceptionState.
            return action.copy(state = remoteRegistrationExceptionState(remoteException))
        } catch (exception: AuthenticationRegistrationException) {
            return action.copy(
                    state = RegistrationActionState.Error(exception)
            )
        } catch (exception: ConflictRegistrationException) {
            return action.copy(
                    state = RegistrationActionState.Error(exception)
            )
        } catch (exception: ResolveConflictRegistrationException) {
            // This case is not an error. The action moves to Conflicted and carries the
            // conflicting registrations, which a later ResolveConflict state can pass back into
            // invoke.
            return action.copy(
                    state = RegistrationActionState.Conflicted(exception.conflictingRegistrations)
            )
        } catch (exception: LockedRegistrationsException) {
            return action.copy(
                    state = RegistrationActionState.Error(exception)
            )
        } catch (exception: LocalRegistrationException) {
            return action.copy(
                    state = RegistrationActionState.Error(exception)
            )
        } catch (exception: RegistrationException) {
            // A null or empty message is replaced with the default message. The new exception
            // keeps the original's cause but not the original itself; for example, a message of ""
            // gives a new exception with defaultErrorMessage.
            val modelException = if (exception.message.isNullOrEmpty()) {
                RegistrationException(
                        action.registration,
                        config.defaultErrorMessage(),
                        exception.cause
                )
            } else {
                exception
            }
            return action.copy(
                    state = RegistrationActionState.Error(modelException)
            )
        } catch (exception: Exception) {
            // Any other exception is wrapped with the default message and kept as the cause.
            val modelException = RegistrationException(
                    action.registration,
                    config.defaultErrorMessage(),
                    exception
            )
            return action.copy(
                    state = RegistrationActionState.Error(modelException)
            )
        }
    }

    /**
     * Resolves a conflict in one call and returns one model per registration the use case sends
     * back. If the call fails, the error models come from registrationConflictError, except for
     * authentication and locked failures.
     */
    open suspend fun updateConflictingRegistrations(
            action: RegistrationActionModel,
            conflictingRegistrations: ConflictingRegistrations
    ): List<RegistrationActionModel> {
        try {
            val previousRegistrations = conflictingRegistrations.let { it.add + it.remove }
            return registrationUseCase
                    .updateConflictingValues(conflictingRegistrations)
                    .map {
                        RegistrationActionModel(
                                registration = it,
                                state = registrationState(previousRegistrations.find { previous -> previous.objectIdentifier == it.objectIdentifier } ?: action.registration, it)
                        )
                    }
        } catch (remoteException: RemoteRegistrationException) {
            // Unlike updateRegistration, remote failures here do not use key-mapped messages;
            // every conflicting registration is marked as failed.
            return registrationConflictError(action, conflictingRegistrations, remoteException)
        } catch (exception: AuthenticationRegistrationException) {
            // Authentication and locked failures return only the triggering action, not one model
            // per conflicting registration.
            return listOf(
                    action.copy(
                            state = RegistrationActionState.Error(exception)
                    )
            )
        } catch (exception: LockedRegistrationsException) {
            return listOf(
                    action.copy(
                            state = RegistrationActionState.Error(exception)
                    )
            )
        } catch (exception: LocalRegistrationException) {
            return registrationConflictError(action, conflictingRegistrations, exception)
        } catch (exception: RegistrationException) {
            val modelException = if (exception.message.isNullOrEmpty()) {
                RegistrationException(
                        action.registration,
                        config.defaultErrorMessage(),
                        exception.cause
                )
            } else {
                exception
            }

            return registrationConflictError(action, conflictingRegistrations, modelException)
        } catch (exception: Exception) {
            val modelException = RegistrationException(
                    action.registration,
                    config.defaultErrorMessage(),
                    exception
            )
            return registrationConflictError(action, conflictingRegistrations, modelException)
        }
    }

    /**
     * The message is picked in priority order: a configured entry for the exception's key, then
     * the exception's own non-empty message, then the default. For example, if the key is present
     * in errorMessages, the configured text is used even when the exception has a message.
     */
    protected open fun remoteRegistrationExceptionState(remoteException: RemoteRegistrationException): RegistrationActionState {
        val messageConfigData = config.errorMessages().let {
            if (it.containsKey(remoteException.key)) {
                it[remoteException.key]
            } else if (remoteException.message.isNullOrEmpty()) {
                config.defaultErrorMessage()
            } else {
                remoteException.message
            }
        }

        val modelException = RegistrationException(
                remoteException.registration,
                messageConfigData,
                remoteException
        )

        return RegistrationActionState.Error(modelException)
    }

    protected open fun registrationState(previousRegistration: Registration, newRegistration: Registration): RegistrationActionState {
        // Equality is decided by the registration's equals; an unchanged result is treated as a
        // failed update.
        if (previousRegistration == newRegistration) {
            return RegistrationActionState.Error(RegistrationException(
                    previousRegistration,
                    config.defaultErrorMessage()
            ))
        } else {
            return RegistrationActionState.Success(config.successMessage())
        }
    }

    protected open fun registrationConflictState(previousRegistration: Registration, newRegistration: Registration): RegistrationActionState {
        if (previousRegistration == newRegistration) {
            return RegistrationActionState.Error(RegistrationException(
                    previousRegistration,
                    config.defaultErrorMessage()
            ))
        } else {
            // NotRegistered and Invited share one message. Any status not listed yields null and
            // ends up as an Error with the default message.
            val messageConfigData = when (newRegistration.status) {
                RegistrationStatus.WaitListAvailable -> config.waitListAvailableMessage()
                RegistrationStatus.WaitListed -> config.waitListedMessage()
                RegistrationStatus.Registered -> config.registeredMessage()
                RegistrationStatus.NotRegistered, RegistrationStatus.Invited -> config.notRegisteredMessage()
                RegistrationStatus.Mandatory -> config.mandatoryMessage()
                else -> null
            }

            if (messageConfigData != null) {
                return RegistrationActionState.Success(messageConfigData)
            } else {
                return RegistrationActionState.Error(RegistrationException(
                        previousRegistration,
                        config.defaultErrorMessage()
                ))
            }
        }
    }

    /**
     * Builds one Error model for every registration in add and then remove. Only the entry equal
     * to the action's registration keeps the real exception and the action's other fields; the
     * others get a bare Throwable with no message. If the action's registration is in neither
     * list, no model carries the real exception.
     */
    protected open fun registrationConflictError(action: RegistrationActionModel, conflictingRegistrations: ConflictingRegistrations, exception: Exception): List<RegistrationActionModel> =
            (conflictingRegistrations.let { it.add + it.remove })
                    .map {
                        if (action.registration == it) {
                            action.copy(
                                    state = RegistrationActionState.Error(exception)
                            )
                        } else {
                            RegistrationActionModel(
                                    registration = it,
                                    state = RegistrationActionState.Error(Throwable())
                            )
                        }
                    }
}
