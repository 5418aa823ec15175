package core.product

import core.Component
import core.ComponentBundle
import core.LazyInitializer
import core.Module
import com.selbero.azimov.model.DetailsSection
import com.selbero.azimov.rows.MenuCallbacks
import com.selbero.azimov.Settings
import platform.common.terms.model.TermsOfUse
import kotlin.reflect.KClass

/**
 * The app's registry: the Application creates it and registers each [Module]; the rest of the app
 * looks components up by the class they are registered under. A component's lazy initializer runs
 * the first time it is looked up. Open, so the app's own Product (the proxy product) can add its
 * modules in [registerModules] and pick the APIs below.
 */
open class Product(context: android.content.Context) {

    /** The Application context the product's modules are made with. */
    protected val mContext: android.content.Context = context

    private val components = LinkedHashMap<Class<*>, Component>()
    private val pendingInitializers = HashMap<Class<*>, LazyInitializer<Component>>()
    private val modules = ArrayList<Module>()
    private val whenReady = ArrayList<Runnable>()
    private var ready = false

    /** Puts the selected event beside crash reports. */
    val crashManager = CrashManager()

    /** The options-menu callbacks that every screen's menu goes through. */
    val menuHandler: MenuCallbacks = com.selbero.azimov.rows.AppMenuCallbacks()

    /** Builds the addresses that links open. */
    val urlBuilder = com.selbero.azimov.util.UrlBuilder()

    /** The built-in details section style names ("header", "add_favorite"...), a new list on each read. */
    val allPossibleDisplayStyles: MutableList<String>
        get() = DetailsSection.Style.values().filter { it != DetailsSection.Style.UNKNOWN }.mapTo(ArrayList()) { it.styleName }

    fun register(module: Module) {
        modules.add(module)
        module.getAppComponents()?.forEach { add(it) }
        module.getScreenComponents()?.forEach { add(it) }
        // the details pages build their sections through the section component's registry
        module.detailSectionProviders?.forEach { (style, provider) ->
            get(app.sections.SectionComponent::class.java).getSectionProviders().registerSectionProvider(style, provider)
        }
    }

    /** Marks registration done and runs what was waiting for it. */
    fun setReady() {
        ready = true
        whenReady.toList().forEach { it.run() }
        whenReady.clear()
    }

    fun runWhenReady(action: Runnable, owner: Any?) {
        if (ready) action.run() else whenReady.add(action)
    }

    fun getModules(): List<Module> = modules

    /** Registers the product's own modules; the Application calls it after its own registrations. */
    open fun registerModules() {}

    /** Same as [register], for the product's own modules. */
    fun addModule(module: Module) = register(module)

    /** The My Agenda row of one of the attendee's meetings. */
    open fun getMeetingListItem(meeting: com.selbero.azimov.model.MeetingRecord, activity: androidx.fragment.app.FragmentActivity):
            com.selbero.azimov.contract.AgendaItem = com.selbero.azimov.analytics.EventRow(meeting, activity)

    /** How the session's registration shows on its rows (its state badge); none by default. */
    open fun getRegistrationSessionStatus(context: android.content.Context?, session: com.selbero.azimov.model.Session?):
            com.selbero.azimov.services.RegistrationSession? = null

    /** The attendee API that signs the user in: the one a module registered. */
    open fun getAttendeeApi(): com.selbero.azimov.services.AttendeeApi? =
        com.selbero.azimov.services.AttendeeApi::class.java.takeIf { components.containsKey(it) }?.let { get(it) }

    /**
     * The sync of the user's favourites with the backend: the registrations first when the proxy
     * keeps them (as the proxy product picks it), else [com.selbero.azimov.services.FavoriteSyncApi].
     */
    open fun getFavoriteSyncApi(): com.selbero.azimov.services.FavoriteSyncApi =
        if (app.settings.proxy.ProxyConfig().usesRegistrations()) app.proxy.registrations.ProxyRegFavSyncApi()
        else getSingleton(com.selbero.azimov.services.FavoriteSyncApi::class.java)

    @Suppress("UNCHECKED_CAST")
    private fun add(bundle: ComponentBundle<out Component>) {
        val type = bundle.kClass.java
        components[type] = bundle.component
        bundle.component.initialize()
        bundle.lazyInitializer?.let { pendingInitializers[type] = it as LazyInitializer<Component> }
    }

    operator fun <T : Any> get(type: Class<T>): T {
        val component = components[type]
            ?: throw IllegalArgumentException("No component registered for " + type.name)
        pendingInitializers.remove(type)?.run(component)
        return type.cast(component)
    }

    fun <T : Any> get(type: KClass<T>): T = get(type.java)

    fun <T : Any> getComponent(type: Class<T>): T = get(type)

    fun <T : Any> getComponent(type: KClass<T>): T = get(type.java)

    fun <T : Any> getAppComponent(type: Class<T>): T = get(type)

    fun <T : Any> getAppComponent(type: KClass<T>): T = get(type.java)

    fun <T : Any> getScreenComponent(type: Class<T>): T = get(type)

    fun <T : Any> getScreenComponent(type: KClass<T>): T = get(type.java)

    fun <T : Any> getService(type: Class<T>): T = get(type)

    /** The component to read from (as in `query(BeaconComponent::class.java).active()`). */
    fun <T : Any> query(type: Class<T>): T = get(type)

    /** A component registered under the class, else one instance of it made on first use. */
    @Synchronized
    fun <T : Any> getSingleton(type: Class<T>): T {
        if (!components.containsKey(type)) {
            add(ComponentBundle(type.kotlin as KClass<Component>, type.getDeclaredConstructor().newInstance() as Component))
        }
        return get(type)
    }

    /** Records that the user accepted the terms of use; with no terms page (no event's settings yet) there is none to accept. */
    fun acceptTerms() = getSingleton(TermsOfUse::class.java).run { if (getPath().isNotEmpty()) getSettings().setAccepted(true) }

    /** True when each event says itself whether signing in is needed to open it. */
    fun isEventAccessRestricted(): Boolean = Settings.getBoolean("CONFIG_event_access_restricted", false)

    /** True when the signed-in profile can't be switched for another. */
    fun isProfileLocked(): Boolean = Settings.getBoolean("CONFIG_profile_locked", false)

    fun <T : Any> getModule(type: Class<T>): T = get(type)

    /** The selected event's access token, from the event list; null when it has none. */
    fun getAuthToken(): String? = get(AppInfoProvider::class.java).getAppInfo().event?.authToken

    companion object {
        private var instance: Product? = null

        /** The product of the running Application: a new Application (a new process) gets a new one. */
        @JvmStatic
        fun getInstance(): Product = instance?.takeIf { it.mContext === com.selbero.azimov.Controller.getContext() }
            ?: Product(com.selbero.azimov.Controller.getContext()).also { instance = it }
    }

    /** The friends feature (share my schedule): made on first use. */
    fun getSocial(): com.selbero.azimov.social.Social = getSingleton(com.selbero.azimov.social.Social::class.java)

    /** Makes the camera scanner the scanner screens show. */
    fun getScannerFactory(): com.pritelor.core.barcode.BarcodeScannerFactory = com.pritelor.core.barcode.BarcodeScannerFactory()

    /**
     * Makes the favourite row (its star) of each object the lists show: the proxy's registration
     * rows when the proxy keeps the registrations (as the proxy product picks them), else
     * [com.selbero.azimov.rows.DefaultRowFactory].
     */
    open fun getFavoriteFactory(): com.selbero.azimov.rows.RowFactory =
        if (app.settings.proxy.ProxyConfig().usesRegistrations()) app.proxy.registrations.ProxyFavoriteFactory()
        else com.selbero.azimov.rows.DefaultRowFactory()

    /** The product's row adapter of session lists: its schedule rows ([createEventAdapter]). */
    fun createAdapter(context: android.content.Context, cursor: android.database.Cursor?,
                      listener: android.view.View.OnClickListener?): com.selbero.azimov.adapters.BaseCursorAdapter =
        createEventAdapter(context, cursor, listener)

    /** The product's schedule row adapter of sessions; clicks go to the listener. */
    fun createEventAdapter(context: android.content.Context, cursor: android.database.Cursor?,
                           listener: android.view.View.OnClickListener?): com.selbero.azimov.adapters.BaseCursorAdapter =
        com.selbero.azimov.adapters.ScheduleAdapter(context, cursor, listener)

    /** The rows of the user's sessions, with each session's state badge (on now, full...). */
    fun createSessionAdapter(context: android.content.Context, cursor: android.database.Cursor?,
                             listener: android.view.View.OnClickListener?): com.selbero.azimov.adapters.BaseCursorAdapter =
        app.sessionstates.SessionCursorAdapter(context as? androidx.fragment.app.FragmentActivity, cursor, listener,
            app.sessionstates.SessionStatesHelper(app.sessionstates.SessionStatesConfig()))

    /** Same as the three-argument createEventAdapter, with no cursor yet. */
    fun createEventAdapter(context: android.content.Context,
                           listener: android.view.View.OnClickListener?): com.selbero.azimov.adapters.BaseCursorAdapter =
        createEventAdapter(context, null, listener)

    /** The schedule rows of an index entity's sessions; clicks go to the listener. */
    fun createIndexAdapter(context: android.content.Context, data: com.selbero.azimov.model.DataObject?,
                           listener: android.view.View.OnClickListener?): com.selbero.azimov.adapters.BaseCursorAdapter =
        com.selbero.azimov.adapters.ScheduleAdapter(context, null, listener)

    /** Plain rows (name and subtitle); clicks go to the listener. */
    fun createDefaultAdapter(context: android.content.Context,
                             listener: android.view.View.OnClickListener?): com.selbero.azimov.adapters.BaseCursorAdapter =
        com.selbero.azimov.adapters.BaseCursorAdapter(context, null, listener)

    /** The sender of the user's feedback answers. */
    fun getFeedbackService(): com.selbero.azimov.services.FeedbackService =
        getSingleton(com.selbero.azimov.services.FeedbackService::class.java)

    /** Keeps the lists of sessions awaiting feedback current. */
    fun getFeedbackManager(): com.selbero.azimov.services.FeedbackManager =
        getSingleton(com.selbero.azimov.services.FeedbackManager::class.java)

    /** A page of the feedback pager: the sessions of the tab its arguments name. */
    fun createFeedbackFragment(): androidx.fragment.app.Fragment = com.selbero.azimov.fragments.FeedbackListFragment()

    /**
     * The feedback lists' session rows: a tap on a row opens its session; the list's listener
     * toggles the favourite, as each row's star does with the row factory's own listener.
     */
    fun createCursorAdapter(context: android.content.Context, cursor: android.database.Cursor?,
                            @Suppress("UNUSED_PARAMETER") listener: android.view.View.OnClickListener?): com.selbero.azimov.adapters.BaseCursorAdapter =
        createEventAdapter(context, cursor, null)

    /** Registers one component under its class, outside any module. */
    fun register(bundle: ComponentBundle<out Component>) = add(bundle)

    /** Takes over the user's privacy changes (the settings' attendee list switch); none by default. */
    open fun getPrivacyChangeHandler(): com.selbero.azimov.contract.PrivacyChangeHandler? = null

    /** The sync of the attendee's own data (notes...) with the backend. */
    fun getSyncHelper(): com.selbero.azimov.services.SyncHelper =
        getSingleton(com.selbero.azimov.services.SyncHelper::class.java)

    /** The schedule filter's friends selection (the sessions in the user's friends' schedules). */
    fun getScheduleFilterFeature(): com.selbero.azimov.selection.EventSelection =
        com.selbero.azimov.selection.EventSelection.getInstance()

    /** True when the schedule can be narrowed to the friends' selection. */
    fun isSelectionEnabled(): Boolean = getScheduleFilterFeature().isEnabled()

    /** The friends feature's selection, as the schedule filter's friends switch uses it. */
    fun getFriendsFeature(): com.selbero.azimov.selection.EventSelection = getScheduleFilterFeature()
}
