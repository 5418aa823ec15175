/*
 * When its component is created, registers the today session and schedule view holder factories
 * with the schedule screen's session item view.
 */
package app.today.component

import app.schedule.ScheduleScreenComponents
import com.pritelor.library.feature.today.view.TodayScheduleViewHolder
import com.pritelor.library.feature.today.view.TodaySessionViewHolder
import core.FeatureComponent
import core.product.Product

class TodayFeatureComponent(private val product: Product) : FeatureComponent<ActionRegistry>() {

    override fun onComponentCreated(component: ActionRegistry) {

        product.getComponent(ScheduleScreenComponents::class)
            .sessionItemView
            .run {
                // Both factories go to the same sessionItemView, with the session factory
                // registered first.
                register(TodaySessionViewHolder.Factory())
                register(TodayScheduleViewHolder.Factory())
            }
    }

}
