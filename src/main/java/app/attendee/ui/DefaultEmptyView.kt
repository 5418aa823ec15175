/*
 * Describes what an empty recommendations screen shows instead of a list: an icon resource, title
 * and subtitle text, a button label resource, an optional click listener and a state number. Each
 * nested subclass fixes one combination and takes its texts from RecommendationsSemantics. Builder
 * gathers login, badge, attendee and permission facts through chained setters. build() then picks
 * exactly one subclass by a fixed priority, so callers set every flag they need before calling
 * build().
 */
package app.attendee.ui

import android.view.View
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.services.AppSettings
import com.selbero.azimov.model.bus.EventBus
import feature.recommendations.DrawableIds
import feature.recommendations.StringIds
import feature.recommendations.screen.RecommendationsSemantics

/**
 * The private constructor limits instances to the nested subclasses below. Any field a subclass
 * leaves out keeps these defaults, such as the login icon, the login button label and state 0.
 */
abstract class DefaultEmptyView private constructor(
    val iconResId: Int = DrawableIds.attendee_list_login,
    val title: String? = null,
    val subTitle: String? = null,
    val buttonText: Int = StringIds.login,
    val buttonOnClick: View.OnClickListener? = null,
    val state: Int = 0,
) {

    // State 1 marks the loading view.
    class Loading : DefaultEmptyView(state = 1)

    class Login(
        semantics: RecommendationsSemantics,
        clickListener: View.OnClickListener?,
    ) : DefaultEmptyView(
        iconResId = DrawableIds.attendee_list_login,
        buttonText = StringIds.login,
        title = semantics.title(),
        subTitle = semantics.loginMessage(),
        buttonOnClick = clickListener
    )

    class Badge(
        semantics: RecommendationsSemantics,
        clickListener: View.OnClickListener?,
    ) : DefaultEmptyView(
        iconResId = DrawableIds.link_badge,
        buttonText = StringIds.btn_link_badge,
        title = semantics.title(),
        subTitle = semantics.badgeMessage(),
        buttonOnClick = clickListener
    )

    /**
     * Passes no listener, so buttonOnClick stays null while buttonText keeps the default login
     * label.
     */
    class Restricted(semantics: RecommendationsSemantics) : DefaultEmptyView(
        iconResId = DrawableIds.attendee_list_login,
        title = semantics.title(),
        subTitle = semantics.restrictedMessage(),
    )

    class MissingListPermission(
        semantics: RecommendationsSemantics,
        clickListener: View.OnClickListener?,
    ) : DefaultEmptyView(
        iconResId = DrawableIds.attendee_list_login,
        title = semantics.title(),
        subTitle = semantics.listPermissionMessage(),
        buttonText = StringIds.attendee_my_profile_settings,
        buttonOnClick = clickListener,
    )

    class AddTags(
        semantics: RecommendationsSemantics,
        clickListener: View.OnClickListener?,
    ) : DefaultEmptyView(
        iconResId = DrawableIds.networking_tags,
        buttonText = StringIds.ADD_TAGS,
        title = semantics.title(),
        subTitle = semantics.addTagsMessage(),
        buttonOnClick = clickListener
    )

    class Builder(private val semantics: RecommendationsSemantics) {

        // Taken from the shared AppSettings instance when the Builder is created; withAttendeeApi
        // replaces it before build() queries it.
        private var attendeeApi: AppSettings = AppSettings.getInstance()
        private var hasAttendees: Boolean = false
        private var hasAttendeePermission: Boolean = false
        private var onClick: View.OnClickListener? = null

        fun withAttendeeApi(attendeeApi: AppSettings): Builder {
            this.attendeeApi = attendeeApi
            return this
        }

        fun withAttendees(hasAttendees: Boolean): Builder {
            this.hasAttendees = hasAttendees
            return this
        }

        fun withOnClickListener(onClick: View.OnClickListener): Builder {
            this.onClick = onClick
            return this
        }

        fun withAttendeePermission(hasAttendeePermission: Boolean): Builder {
            this.hasAttendeePermission = hasAttendeePermission
            return this
        }

        // Conditions are checked top to bottom and the first true one wins, so login and badge
        // linking outrank every attendee flag. Example: logged in, no badge link needed,
        // hasAttendees true, permission true, not opted out and database ready makes every branch
        // fail, and AddTags gets the stored onClick. With hasAttendees false, AddTags gets null
        // instead.
        fun build(): DefaultEmptyView {
            return when {
                !attendeeApi.isLoggedIn() -> {
                    Login(semantics, onClick)
                }
                attendeeApi.needsBadgeLink() -> {
                    Badge(semantics, onClick)
                }
                hasAttendees && !hasAttendeePermission -> {
                    Restricted(semantics)
                }
                hasAttendees && attendeeApi.isOptedOut() -> {
                    // Uses its own listener that opens settings and ignores any listener given to
                    // withOnClickListener.
                    MissingListPermission(semantics, SettingsClickListener)
                }
                hasAttendees && !attendeeApi.isAttendeeDbReady() -> {
                    Loading()
                }
                else -> {
                    AddTags(semantics, if (hasAttendees) onClick else null)
                }
            }

        }

        private object SettingsClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                EventBus.post(MessageArguments("/settings"))
            }
        }
    }
}
