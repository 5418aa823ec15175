/*
 * Starts a recommendation sync in the background and only logs how it ends. syncRecommendations
 * takes the sync use case from the recommendations component held by Product, runs it with default
 * SyncParams on the IO scheduler, and sends completion to SyncSuccessLogger and errors to
 * SyncErrorLogger.
 */
package recommendations.app

import android.annotation.SuppressLint
import core.product.Product
import com.pritelor.library.feature.recommendations.app.domain.SyncParams
import com.selbero.azimov.util.Logger
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

public class RecommendationSyncHelper {

    private object SyncSuccessLogger : Action {
        private val TAG = "RecommendationSyncHelper"

        override fun run() {
            Logger.log(TAG, "syncRecommendations: SUCCESS")
        }
    }

    private object SyncErrorLogger : Consumer<Throwable> {
        private val TAG = "RecommendationSyncHelper"

        override fun accept(e: Throwable) {
            Logger.log(TAG, "syncRecommendations: ERROR: $e")

            // Each failure bundled in a CompositeException is logged on its own indented line with
            // its index.
            if (e is CompositeException) {
                e.exceptions.forEachIndexed { index, throwable ->
                    Logger.log(TAG, "    exception $index: $throwable")
                }
            }
        }
    }

    /**
     * The subscription result is not kept, so nothing here can cancel the sync.
     */
    @SuppressLint("CheckResult")
    public fun syncRecommendations() {
        Product.getInstance()
                .getComponent(RecommendationsAppComponent::class.java)
                .syncUseCase
                .sync(SyncParams())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(SyncSuccessLogger, SyncErrorLogger)
    }

    public companion object
}
