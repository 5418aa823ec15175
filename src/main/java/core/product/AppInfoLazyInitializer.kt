package core.product

import core.LazyInitializer

/**
 * Publishes the app info once it is first asked for, and keeps the crash manager told of the
 * selected event.
 */
class AppInfoLazyInitializer(private val crashManager: CrashManager) : LazyInitializer<AppInfoProvider>() {
    override fun run(component: AppInfoProvider) {
        component.appInfo().subscribe { crashManager.setEventId(it.eventId) }
        component.refresh()
    }
}
