/*
 * Registers the meetings feature as a module. It bundles the meetings component with its lazy
 * initializer, plus a service hook that does nothing.
 */
package app.meetings

import android.content.Context
import com.pritelor.library.feature.meetings.api.MeetingsSource
import com.selbero.azimov.R
import com.selbero.azimov.services.ServiceHook
import core.AppComponent
import core.ComponentBundle
import core.Module
import core.product.Product

class MeetingsModule(
    context: Context,
    product: Product,
    meetingsServiceProvider: () -> MeetingsSource,
) : Module {
    override val identifier: String = "meetings"

    /**
     * Resolved once from a string resource while the module is constructed.
     */
    override val version: String = context.getString(
        R.string.meetings_version,
    )

    /**
     * Built on first access and then cached, so every getAppComponents call returns the same array
     * and the same component instances.
     */
    private val components by lazy {
        arrayOf<ComponentBundle<out AppComponent>>(
            ComponentBundle(
                MeetingsComponent::class,
                DefaultMeetingsComponent(meetingServiceProvider = meetingsServiceProvider),
                MeetingsComponentLazyInit(product),
            ),
            ComponentBundle(
                ServiceHook::class,
                NoOpServiceHook(),
            ),
        )
    }

    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>> = components
}
