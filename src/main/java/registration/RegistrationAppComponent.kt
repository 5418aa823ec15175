/*
 * Builds the registrations feature around one registration service. The repository is created from
 * the provider passed to setRegistrationServiceProvider, so that provider must be set before the
 * repository, or registrationAction, is first read. config and semantics are each created once and
 * shared by the repository's conflict checker, the use case, the take-over render and the view
 * mapper. An action load refreshes all registrations from the service, then builds one model per
 * identifier from the repository.
 */
package registration

import android.content.Context
import app.actions.api.ActionFilter
import app.actions.api.ActionLoader
import app.actions.api.ActionProcessor
import app.actions.api.ActionProvider
import app.actions.api.ActionTakeOverRender
import app.actions.api.ActionType
import app.actions.api.ViewDefinitionProvider
import app.registration.action.LoginTakeOverHandler
import app.registration.action.RegistrationActionMapper
import app.registration.action.RegistrationActionTakeOverRender
import app.registration.action.domain.DefaultRegistrationActionConfig
import app.registration.action.domain.RegistrationActionConfig
import app.registration.action.domain.RegistrationActionUseCase
import app.registration.action.model.RegistrationActionModel
import app.registration.feature.data.ConflictChecker
import app.registration.feature.data.RegistrationRepository
import app.registration.messages.RegistrationSemantics
import app.registration.push.RegistrationPushTagListener
import com.pritelor.push.urbanairship.UrbanAirshipPushTagService
import com.pritelor.registration.api.RegistrationService
import com.selbero.azimov.services.AppSettings
import com.selbero.azimov.util.Logger
import core.AppComponent
import core.model.ObjectIdentifier
import io.reactivex.Observable
import kotlinx.coroutines.runBlocking
import registration.action.RegistrationActionActivePredicate
import registration.action.RegistrationActionState
import registration.action.RegistrationIdentifierSource
import registration.feature.domain.RegistrationUseCase

/**
 * The registrations feature: the repository over the registration service that
 * [setRegistrationServiceProvider] hands it, and the registration action (its loader, the use case
 * that processes a press, the dialogs that take over, the button's look) that RegistrationBundle
 * registers with the actions.
 */
open class RegistrationAppComponent(private val context: Context) : AppComponent {

    /**
     * Null until setRegistrationServiceProvider is called. It is read only when repository is
     * first built, so a provider set after that has no effect.
     */
    private var registrationServiceProvider: (() -> RegistrationService)? = null

    fun setRegistrationServiceProvider(provider: () -> RegistrationService) {
        registrationServiceProvider = provider
    }

    open val config: RegistrationActionConfig by lazy { DefaultRegistrationActionConfig() }

    open val semantics: RegistrationSemantics by lazy { RegistrationSemantics() }

    open val repository: RegistrationRepository by lazy {
        // The provider is called once, on the first read. With none set, this throws
        // IllegalStateException, and the next read tries again.
        RegistrationRepository(checkNotNull(registrationServiceProvider) { "no registration service" }())
    }

    open val registrationAction: ActionProvider<RegistrationActionModel> by lazy { RegistrationActionProvider() }

    /** Mirrors the registrations into the device's push tags; RegistrationBundle starts it. */
    open val pushTagListener: RegistrationPushTagListener? by lazy {
        RegistrationPushTagListener(repository, UrbanAirshipPushTagService())
    }

    private inner class RegistrationActionProvider : ActionProvider<RegistrationActionModel>, ActionLoader<RegistrationActionModel> {

        override val type: ActionType = RegistrationIdentifierSource

        override val filter: ActionFilter = RegistrationActionActivePredicate

        /**
         * Built when registrationAction is first read. It reads repository at that point, so the
         * service provider must already be set. The login check is a lambda, so the sign-in state
         * is read on each press, not once here.
         */
        override val processor: ActionProcessor<RegistrationActionModel> = RegistrationActionUseCase(config,
            RegistrationUseCase(repository, { AppSettings.getInstance().isLoggedIn }, ConflictChecker(repository, config, semantics), config, semantics))

        /**
         * The provider is its own loader.
         */
        override val loader: ActionLoader<RegistrationActionModel> get() = this

        override val takeOver: ActionTakeOverRender<RegistrationActionModel> = RegistrationActionTakeOverRender(LoginTakeOverHandler(), semantics)

        override val viewProvider: ViewDefinitionProvider<RegistrationActionModel> = RegistrationActionMapper(context, config)

        override fun loadAction(identifier: ObjectIdentifier): RegistrationActionModel =
            RegistrationActionModel(repository.getRegistration(identifier), RegistrationActionState.Toggle)

        /**
         * Blocks the calling thread until loadActions emits. One identifier still refetches every
         * registration.
         */
        override fun loadActionSync(identifier: ObjectIdentifier): RegistrationActionModel = loadActions(listOf(identifier)).blockingFirst().first()

        /** The objects' registrations as the service holds them (not registered when it can't tell). */
        override fun loadActions(identifiers: List<ObjectIdentifier>): Observable<List<RegistrationActionModel>> = Observable.fromCallable {
            try {
                // Blocks whichever scheduler thread runs the callable until the fetch returns.
                runBlocking { repository.fetchRegistrations() }
            } catch (e: Exception) {
                // The failure is logged and swallowed, so the models are still built from what the
                // repository already holds.
                Logger.e("RegistrationAction", "Unable to load the registrations: $e")
            }
            identifiers.map { loadAction(it) }
        }

        /**
         * Never emits and never completes, so no changes are pushed. Callers see registrations
         * only through the load calls.
         */
        override fun observeActions(): Observable<RegistrationActionModel> = Observable.never()
    }
}
