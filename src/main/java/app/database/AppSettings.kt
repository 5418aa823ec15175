/*
 * Tracks the extra data of the current app event as JSON and answers key lookups against it. The
 * app info stream drops repeats of the same event and is mapped to JSON. Each new JSON triggers a
 * cache reset before the subject holds it as the latest value. Lookups read that latest value
 * synchronously and report not-found before any value arrives.
 */
package app.database

import app.extensions.toJsonObject
import core.product.AppInfo
import core.product.AppInfoProvider
import app.settings.SettingProvider as Setting
import com.selbero.azimov.model.KeyValueCache
import com.selbero.azimov.services.AppSettings as AppSettingsService
import io.reactivex.functions.BiPredicate
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject
import org.json.JSONObject

open class AppSettings(appInfoProvider: AppInfoProvider) {

    /**
     * Subscription starts in the constructor, so resetAppState can run as soon as an instance is
     * built, and runs once per distinct event for each instance.
     */
    private val subject: BehaviorSubject<JSONObject> =
        appInfoProvider.appInfo().distinctUntilChanged(SameKeyFilter).map(AppInfoToJsonMapper)
            .doOnNext {
                // the app info changed - we are cleaning up the caches
                resetAppState()
            }
            .subscribeWith(BehaviorSubject.create<JSONObject>())

    /**
     * Will clean the app settings and the cached values within the app
     */
    open fun resetAppState() {
        // App Settings
        AppSettingsService.reset()

        KeyValueCache.getInstance().clear()
    }

    open fun findKey(keyToFind: String): Setting.Result<String> {
        val current = subject.value

        return if (current != null) {
            findInJson(current, keyToFind)
        } else {
            Setting.Result(keyToFind, "app_database", null, false)
        }
    }

    private fun findInJson(json: JSONObject, keyToFind: String): Setting.Result<String> {
        // Depth-first search in key order where the first match at any depth wins; for example,
        // {"a":{"k":1},"k":2} returns "1" when "a" is visited first.
        json.keys().forEach {
            val value = json.get(it)
            if (it == keyToFind) {
                return Setting.Result(it, "app_database", value.toString(), true)
            } else if (value is JSONObject) {
                val lower = findInJson(value, keyToFind)
                if (lower.isFound) {
                    return lower
                }
            }
        }

        return Setting.Result(keyToFind, "app_database", null, false)
    }

    private object AppInfoToJsonMapper : Function<AppInfo, JSONObject> {
        override fun apply(t: AppInfo): JSONObject {
            // A missing event or extra maps to an empty object, so lookups then report not-found
            // rather than failing.
            return t.event?.extra?.toJsonObject() ?: JSONObject()
        }
    }

    private object SameKeyFilter : BiPredicate<AppInfo, AppInfo> {
        override fun test(
            t1: AppInfo,
            t2: AppInfo
        ): Boolean {
            return t1.event == t2.event
        }
    }
}
