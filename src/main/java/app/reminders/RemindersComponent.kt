/*
 * Wires up the reminders feature: a lazily built repository, its local source over the user and
 * schedule databases, and the service, semantics, action config and use case. Every factory method
 * is open, so a subclass can swap out any piece. The repository's lazy block calls
 * getRemindersSource and getReminderService, and these call getReminderActionConfig and
 * getReminderSemantics, so overrides also take effect inside it. initialize only creates a
 * notification channel, under a fixed id, on Android O and later.
 */
package app.reminders

import android.content.Context
import android.os.Build
import app.analytics.AnalyticsComponent
import core.AppComponent
import com.app.core.extensions.get
import com.selbero.azimov.R
import core.product.AppInfoProvider
import core.product.Product
import com.app.reminders.action.ReminderActionProvider
import com.app.reminders.action.domain.DefaultReminderActionConfig
import com.app.reminders.action.domain.ReminderActionConfig
import com.app.reminders.feature.data.ReminderRepository
import reminder.local.LocalDataReminderSource
import com.app.reminders.feature.data.local.LocalReminderSource
import app.schedule.sql.ScheduleDatabaseSource
import com.app.reminders.feature.data.local.UserDatabaseSource
import com.app.reminders.feature.domain.ReminderUseCase
import com.app.reminders.feature.semantics.DefaultReminderSemantics
import com.app.reminders.feature.semantics.ReminderSemantics
import com.app.reminders.feature.service.DefaultReminderService
import com.app.reminders.feature.service.NotificationChannelHelper
import com.app.reminders.feature.service.ReminderService
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

open class RemindersComponent constructor(
    private val context: Context,
    private val product: Product
) : AppComponent {

    /**
     * Built on first access and reused afterwards; the SupervisorJob keeps one failed child
     * coroutine from cancelling its siblings, which run on the Default dispatcher.
     */
    private val lazyReminderRepository: ReminderRepository by lazy {
        ReminderRepository(
            dataSource = getRemindersSource(),
            reminderService = getReminderService(),
            coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
        )
    }

    override fun initialize() {
        // Notification channels exist only from API 26, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelHelper.createChannel(
                context = context,
                channelId = "com.pritelor.reminders",
                channelName = context.getString(R.string.reminders_channel_name),
                channelDescription = context.getString(R.string.reminders_channel_description)
            )
        }
    }

    open fun getReminderActionProvider(): ReminderActionProvider {
        return ReminderActionProvider(context, this)
    }

    /**
     * Called again at each use, so by default the source and the service each get their own
     * DefaultReminderActionConfig instance.
     */
    open fun getReminderActionConfig(): ReminderActionConfig {
        return DefaultReminderActionConfig()
    }

    open fun getReminderRepository(): ReminderRepository = lazyReminderRepository

    open fun getRemindersSource(): LocalReminderSource {
        // Opening runs on the IO scheduler, and replay(1).refCount() shares one upstream
        // subscription. Late subscribers get the last database, and the upstream is released when
        // the last subscriber leaves.
        val userSource = UserDatabaseSource().subscribeOn(Schedulers.io())
            .map(DatabaseMapper)
            .replay(1)
            .refCount()

        val scheduleSource = ScheduleDatabaseSource().subscribeOn(Schedulers.io())
            .replay(1).refCount()
        return LocalDataReminderSource(
            userDatabase = userSource,
            scheduleDatabase = scheduleSource,
            reminderConfig = getReminderActionConfig(),
            currentTimeProvider = NowProvider
        )
    }

    /**
     * AppInfoProvider is looked up from the product on every call.
     */
    open fun getReminderService(): ReminderService {
        return DefaultReminderService(
            context = context,
            config = getReminderActionConfig(),
            semantics = getReminderSemantics(),
            appNameProvider = product[AppInfoProvider::class]
        )
    }

    open fun getReminderSemantics(): ReminderSemantics {
        return DefaultReminderSemantics()
    }

    /**
     * Each call makes a new use case with a fresh analytics instance, but all of them share the
     * single lazy repository.
     */
    open fun getReminderUseCase(): ReminderUseCase {
        return ReminderUseCase(
            repository = getReminderRepository(),
            analytics = product[AnalyticsComponent::class].create()
        )
    }
}
