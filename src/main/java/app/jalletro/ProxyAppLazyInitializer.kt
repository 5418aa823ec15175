/*
 * Registers a source of invite sessions, backed by the schedule and user databases, with the
 * schedule component during lazy initialization. Both database streams are built on the io
 * scheduler and handed to DefaultJalleTroDataSource, and the outcome is logged. If the schedule
 * component class or instance is missing, the error is caught and logged, and nothing is
 * registered.
 */
package app.jalletro

import app.proxy.ProxyFeature as ProxyAppComponent
import com.pritelor.library.feature.schedule.ScheduleAppComponent
import app.schedule.sql.ScheduleDatabaseSource
import com.pritelor.proxy.data.registration.UserDatabaseSource
import com.selbero.azimov.util.Logger
import core.LazyInitializer
import core.product.Product
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import net.sqlcipher.database.SQLiteDatabase

/**
 * Registers [DefaultJalleTroDataSource] with the schedule component when that component is available
 */
class ProxyAppLazyInitializer : LazyInitializer<ProxyAppComponent>() {

    /**
     * The local component declared below shadows this parameter, so registration goes to the
     * schedule component fetched from the product.
     */
    override fun run(component: ProxyAppComponent) {

        try {
            val product = Product.getInstance()
            val component = product.getAppComponent(ScheduleAppComponent::class)

            // Unlike the user database stream, this one is neither replayed nor shared between
            // subscribers.
            val scheduleDatabase :  Observable<SQLiteDatabase>  = ScheduleDatabaseSource()
                    .observeOn(Schedulers.io())


            // shared, replaying the latest database to new subscribers
            val userDatabase :  Observable<SQLiteDatabase> = UserDatabaseSource()
                    .observeOn(Schedulers.io())
                    .map { it.database }
                    .replay(1)
                    .refCount()

             // Reached only if both lookups above succeeded.
             component.registerJalleTroDataSource(
                    DefaultJalleTroDataSource(scheduleDatabase, userDatabase))

            Logger.info("ProxyAppLazyInitializer", "DefaultJalleTroDataSource successfully registered with ScheduleAppComponent")

        } catch (ex : NoClassDefFoundError)
        {
            Logger.info("ProxyAppLazyInitializer", "No ScheduleAppComponent interface in build, JalleTroDataSource not registered")
        } catch (ex2 : IllegalArgumentException)
        {
            Logger.info("ProxyAppLazyInitializer", "No ScheduleAppComponent found in Product, JalleTroDataSource not registered")
        }
    }

    internal companion object
}
