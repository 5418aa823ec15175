/*
 * Connects the app's registration interface to a remote proxy API, covering three jobs: listing
 * registrations, registering or cancelling one registration, and swapping conflicting
 * registrations in a single drop-swap call. Each operation checks that the provider reports a
 * signed-in user, reads the version, event code and SSO credentials from the provider's config
 * info, builds the API service and makes one remote call. A thrown call error, an unsuccessful
 * HTTP response, a body with an error code and a body without data all end in an exception, never
 * in an empty result. Outgoing data and successful payloads pass through the shared mapper, and
 * the advertised capabilities follow the proxy config's drop-swap setting.
 */
package app.proxy.registration

import app.settings.proxy.ProxyConfig
import com.pritelor.proxy.registration.request.ProxyRegistrationDropSwapRequest
import com.pritelor.proxy.registration.request.ProxyRegistrationRequest
import com.pritelor.proxy.retrofit.ProxyApiServiceProvider
import com.pritelor.registration.api.AuthenticationRegistrationException
import com.pritelor.registration.api.ConflictingRegistrations
import com.pritelor.registration.api.Registration
import com.pritelor.registration.api.RegistrationService
import com.pritelor.registration.api.RegistrationStatus
import com.pritelor.registration.api.RemoteRegistrationException

/**
 * Open, with defaulted constructor dependencies, so any collaborator can be replaced by passing
 * another instance; the defaults create their own config, provider and mapper.
 */
open class ProxyRegistrationService(
    val proxyConfig: ProxyConfig = ProxyConfig(),
    val proxyServiceProvider: ProxyApiServiceProvider = ProxyApiServiceProvider(excludeErrorHandling = true),
    val transformer: ProxyRegistrationMapper = ProxyRegistrationMapper()
) : RegistrationService {
    /**
     * A getter, so the set is rebuilt from the config on every read; ConflictResolution is
     * included only while drop-swap is enabled.
     */
    override val capabilities
        get() = when (proxyConfig.isDropswapEnabled()) {
            true -> setOf(
                RegistrationService.Capability.ActiveOnly,
                RegistrationService.Capability.Authenticated,
                RegistrationService.Capability.WaitListing,
                RegistrationService.Capability.ConflictResolution
            )
            false -> setOf(
                RegistrationService.Capability.ActiveOnly,
                RegistrationService.Capability.Authenticated,
                RegistrationService.Capability.WaitListing
            )
        }

    /**
     * Maps each registration in the body through the mapper. A null registrations list throws, but
     * an empty list returns an empty result.
     */
    override suspend fun get(): List<Registration> {
        // Authentication is checked before config info is read here, while set and
        // resolveConflicts read config info first.
        if (!proxyServiceProvider.isAuthenticated())
            throw AuthenticationRegistrationException(
                message = "User is not logged in"
            )

        val config = proxyServiceProvider.getConfigInfo()
        val api = proxyServiceProvider.createService()

        // Any exception thrown by the call itself is rethrown as RemoteRegistrationException with
        // the original as its cause, so callers deal with one exception type.
        val p = runCatching {
            api.getRegistration(
                config.version,
                config.eventCode,
                config.ssoId,
                config.ssoToken
            )
        }.getOrElse {
            throw RemoteRegistrationException(
                message = "Exception when calling remote registrations",
                cause = it
            )
        }

        // Success needs both an HTTP success status and no errorCode in the body, so a 200
        // response whose body carries an errorCode takes the error branch.
        if (p.isSuccessful && p.body()?.errorCode == null) {
            p.body()?.data?.registrations?.let {
                return@get it.map(transformer::toRegistration)
            }

            throw RemoteRegistrationException(
                message = "No data in registration response body"
            )
        } else {
            // The parsed error may be null, so every field read from it below is null-safe.
            val response =
                proxyServiceProvider.errorResponseParser.parseRegistrationGetErrorResponse(p)

            // Worked message lookup: errorCode 42 looks up the key "42". A null errorCode looks up
            // the key "null", because toString is called on the nullable value. An empty mapped
            // string is skipped, so the API's msg is used next, then the HTTP reason phrase.
            throw RemoteRegistrationException(
                responseCode = p.code(),
                errorCode = response?.errorCode?.toString(),

                // Attempts to get a suitable error message for the UI.
                // If no mapping or error message in the from the API, it attempts to get the HTTP
                // status code message instead.
                message = proxyConfig
                    .registrationErrorMapping
                    ?.optString(response?.errorCode.toString())
                    ?.takeIf { it.isNotEmpty() }
                    ?: response?.msg
                    ?: p.message()
            )
        }
    }

    /**
     * Sends one registration change and returns the server's copy of it, mapped through the
     * mapper. The registration passed in is attached to each exception thrown here, as
     * failedRegistration or attemptedRegistration.
     */
    override suspend fun set(registration: Registration): Registration {
        val config = proxyServiceProvider.getConfigInfo()

        if (!proxyServiceProvider.isAuthenticated())
            throw AuthenticationRegistrationException(
                failedRegistration = registration,
                message = "User is not logged in"
            )

        val api = proxyServiceProvider.createService()
        // The SSO credentials travel inside the request object here, whereas get passes them as
        // separate call arguments.
        val registrationData = ProxyRegistrationRequest(
            ssoId = config.ssoId,
            ssoToken = config.ssoToken,
            data = transformer.toRegistrationData(registration),
        )
        // Only Registered sends the register action; every other status sends cancel.
        val action = when (registration.status) {
            RegistrationStatus.Registered -> "register"
            else -> "cancel"
        }

        val p = runCatching {
            api.updateRegistration(
                config.version,
                config.eventCode,
                action,
                registrationData
            )
        }.getOrElse {
            throw RemoteRegistrationException(
                message = "Exception when calling remote registrations",
                attemptedRegistration = registration,
                cause = it
            )
        }

        if (p.isSuccessful && p.body()?.errorCode == null) {
            // Unlike get, the data object itself is the single registration to map.
            p.body()?.data?.let {
                return@set transformer.toRegistration(it)
            }

            throw RemoteRegistrationException(
                attemptedRegistration = registration,
                message = "No data in registration response body"
            )
        } else {
            // Uses a different parser method from get; its result may also be null.
            val response =
                proxyServiceProvider.errorResponseParser.parseRegistrationErrorResponse(p)

            throw RemoteRegistrationException(
                responseCode = p.code(),
                errorCode = response?.errorCode?.toString(),
                attemptedRegistration = registration,

                // Attempts to get a suitable error message for the UI.
                // If no mapping or error message in the from the API, it attempts to get the HTTP
                // status code message instead.
                message = proxyConfig
                    .registrationErrorMapping
                    ?.optString(response?.errorCode.toString())
                    ?.takeIf { it.isNotEmpty() }
                    ?: response?.msg
                    ?: p.message()
            )
        }
    }

    /**
     * Sends the additions and removals together as one drop-swap request, then returns the
     * server's added registrations followed by its removed ones, all mapped to Registration.
     */
    override suspend fun resolveConflicts(conflictingRegistrations: ConflictingRegistrations): List<Registration> {
        val config = proxyServiceProvider.getConfigInfo()
        val addedRegistrations = conflictingRegistrations.add
        val removedRegistrations = conflictingRegistrations.remove

        // The last added registration is the one reported as failed. If the add list is empty,
        // last() throws NoSuchElementException here and at each later exception, in place of the
        // authentication or remote exception.
        if (!proxyServiceProvider.isAuthenticated())
            throw AuthenticationRegistrationException(
                failedRegistration = addedRegistrations.last(),
                message = "User is not logged in"
            )

        val api = proxyServiceProvider.createService()
        // The mapper merges both lists into one payload, so the server receives the whole swap in
        // a single request.
        val registrationData = ProxyRegistrationDropSwapRequest(
            ssoId = config.ssoId,
            ssoToken = config.ssoToken,
            data = transformer.toDropSwapData(
                add = addedRegistrations,
                remove = removedRegistrations
            ),
        )

        val p = runCatching {
            api.dropSwapRegistration(
                config.version,
                config.eventCode,
                registrationData
            )
        }.getOrElse {
            throw RemoteRegistrationException(
                message = "Exception when calling remote registrations",
                attemptedRegistration = addedRegistrations.last(),
                cause = it
            )
        }

        if (p.isSuccessful && p.body()?.errorCode == null) {
            p.body()?.data?.let {
                // Worked order: with 2 added and 1 removed in the response, the result holds the 2
                // added first, then the 1 removed.
                return@resolveConflicts (it.added + it.removed).map(transformer::toRegistration)
            }

            throw RemoteRegistrationException(
                attemptedRegistration = addedRegistrations.last(),
                message = "No data in registration response body"
            )
        } else {
            // Parses the error with the drop-swap parser method. A null result leaves the code and
            // message to fall back to the HTTP status values.
            val response =
                proxyServiceProvider.errorResponseParser.parseRegistrationErrorDropSwapResponse(p)

            throw RemoteRegistrationException(
                responseCode = p.code(),
                errorCode = response?.errorCode?.toString(),
                attemptedRegistration = addedRegistrations.last(),

                // Attempts to get a suitable error message for the UI.
                // If no mapping or error message in the from the API, it attempts to get the HTTP
                // status code message instead.
                message = proxyConfig
                    .registrationErrorMapping
                    ?.optString(response?.errorCode.toString())
                    ?.takeIf { it.isNotEmpty() }
                    ?: response?.msg
                    ?: p.message()
            )
        }
    }
}
