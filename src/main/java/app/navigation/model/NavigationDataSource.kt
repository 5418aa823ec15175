/*
 * Supplies navigation sections, role links and items as three independent Flowable streams.
 */
package app.navigation.model

import io.reactivex.Flowable

interface NavigationDataSource {
    val sections: Flowable<NavigationSection>
    val roles: Flowable<NavigationRole>
    val items: Flowable<NavigationItem>

}
