/*
 * Wraps the inherited registration fetch so that, when the stored OAuth access token has expired,
 * a token refresh is attempted and waited for before the registrations are loaded.
 */
package com.adobe.adobesummit

import android.content.Context
import android.util.Log
import app.proxy.registration.ProxyRegistrationService
import com.pritelor.registration.api.Registration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SummitProxyRegistrationService(private val context: Context) : ProxyRegistrationService() {

    override suspend fun get(): List<Registration> {
        if (SummitRefreshHandler(context).oauthAccessTokenExpired()) {
            try {
                // blockingGet waits for the refresh. An error emitted by it arrives wrapped in a
                // RuntimeException, is only logged, and get() still continues to super.get().
                SummitRefreshHandler(context).refresh()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).blockingGet()
            } catch (e: RuntimeException) {
                Log.e("SummitProxyRegService", "Exception thrown while refreshing credentials: ${e.message}")
            }
        }
        return super.get()
    }

    companion object
}
