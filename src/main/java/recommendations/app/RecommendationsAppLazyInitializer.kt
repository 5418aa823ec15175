/*
 * Does the recommendations feature's start-up wiring once its component exists. run first
 * registers a RecommendationsApi built from the settings under the "eventbase" key, which the
 * repository uses as its default provider. It then tries to hand a schedule recommendations use
 * case to the schedule feature. That second step is optional: if the schedule component's class is
 * missing from the build, or Product holds no such component, the error is caught and only logged.
 */
package recommendations.app

import core.LazyInitializer
import core.product.Product
import com.pritelor.library.feature.schedule.ScheduleAppComponent
import app.schedule.recommendations.DefaultScheduleRecommendationsUseCase
import com.pritelor.library.feature.recommendations.app.data.remote.RecommendationsApi
import com.selbero.azimov.util.Logger

public open class RecommendationsAppLazyInitializer: LazyInitializer<RecommendationsAppComponent>() {


    override fun run(component: RecommendationsAppComponent) {
        val api = RecommendationsApi(component.settings)
        component.apiRegistry.register("eventbase", api)
        try {
            val product = Product.getInstance()
            (product.getAppComponent(ScheduleAppComponent::class)).register(
                DefaultScheduleRecommendationsUseCase(
                    component.recommendationStore,
                    component.dataComponent
                )
            )
            Logger.log(RecommendAppLazyInit.TAG,
                "DefaultScheduleRecommendationsUseCase successfully registered with ScheduleAppComponent")
        } catch (e: NoClassDefFoundError) {
            Logger.log(RecommendAppLazyInit.TAG,
                "No ScheduleAppComponent interface in build, ScheduleRecommendationsUseCase not registered")
        } catch (e: IllegalArgumentException) {
            Logger.log(RecommendAppLazyInit.TAG,
                "No ScheduleAppComponent found in Product, ScheduleRecommendationsUseCase not registered")
        }
    }

    private object RecommendAppLazyInit {
        val TAG = "RecommendAppLazyInit"
    }

    companion object
}
