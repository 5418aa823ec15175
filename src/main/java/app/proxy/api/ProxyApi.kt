/*
 * Component contract exposing a PersonalTimeSource through its domain property.
 */
package app.proxy.api

import core.AppComponent
import com.pritelor.personaltimes.app.domain.PersonalTimeSource

interface ProxyApi : AppComponent {
    val domain: PersonalTimeSource
}
