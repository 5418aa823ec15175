package app.today.component

import com.selbero.azimov.R
import com.selbero.azimov.Settings
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.util.concurrent.TimeUnit

/**
 * Open defaults for the today service base URL and a one-hour refresh interval.
 */
open class ApiConfig {

    open val baseUrl: HttpUrl
        get() {
            // Read on every access, with a fallback to the sponsorship setting. toHttpUrl throws
            // IllegalArgumentException for an invalid URL.
            val url = Settings.getString("CONFIG_today_service_base_url")
                ?: Settings.getStringRes("CONFIG_sponsorship_service_base_url", R.string.CONFIG_sponsorship_service_base_url)
            return url.toHttpUrl()
        }

    open val refreshInterval: Pair<Int, TimeUnit>
        get() = 1 to TimeUnit.HOURS

}
