package platform.common.events

import com.pritelor.multievent.data.EventApi
import com.pritelor.multievent.data.EventDTO
import com.selbero.azimov.R
import com.selbero.azimov.Settings
import core.product.AppInfoProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The app's events as the backend lists them (through [EventApi]), and the selected one's id.
 */
class DefaultEventProvider(
    private val eventApi: EventApi,
    private val appInfoProvider: AppInfoProvider
) : EventProvider {

    override fun observeEvents(): Flow<List<EventDTO>> = flow {
        emit(eventApi.call(Settings.getStringRes("app_code", R.string.app_code)))
    }

    override fun getCurrentEventId(): String? = appInfoProvider.getEventId()
}
