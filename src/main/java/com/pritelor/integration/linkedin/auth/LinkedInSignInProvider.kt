/*
 * Routes sign-in requests by connection type: sources whose string form is "linkedin" go to the
 * LinkedIn component's authenticator, and every other source goes to the inherited
 * AttendeeApiWithLoginV2 behaviour. The provider passes itself to the authenticator on each call.
 */
package com.pritelor.integration.linkedin.auth

import android.app.Activity
import com.pritelor.integration.linkedin.LinkedInComponent
import com.selbero.azimov.contract.BooleanCallback
import com.selbero.azimov.services.AttendeeApiWithLoginV2
import com.selbero.azimov.services.ConnectionType

/**
 * A sign in provider that defers to specific providers for LinkedIn and default for everything
 * else.
 */
internal open class LinkedInSignInProvider(
    private val linkedInComponent: LinkedInComponent
) : AttendeeApiWithLoginV2() {

    override fun authenticate(
        activity: Activity,
        source: ConnectionType,
        onFinishListener: BooleanCallback
    ) {
        // Matching uses toString(), so only a source whose text is exactly "linkedin" takes this
        // branch.
        when (source.toString()) {
            "linkedin" -> linkedInComponent
                .authenticator()
                .authenticate(this, activity, onFinishListener)

            else -> super.authenticate(activity, source, onFinishListener)
        }
    }

    override fun authenticateOrDefault(
        activity: Activity,
        source: ConnectionType?,
        onFinishListener: BooleanCallback
    ) {
        // A null source becomes the string "null" here, so it takes the default branch.
        when (source.toString()) {
            "linkedin" -> authenticateLinkedIn(
                activity,
                onFinishListener
            )
            else -> super.authenticateOrDefault(activity, source, onFinishListener)
        }
    }

    /**
     * This calls connect, while authenticate calls the authenticator's authenticate.
     */
    override fun authenticateLinkedIn(activity: Activity, onFinishListener: BooleanCallback) {
        linkedInComponent
            .authenticator()
            .connect(this, activity, onFinishListener)
    }
}
