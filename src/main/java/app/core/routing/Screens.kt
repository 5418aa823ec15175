package app.core.routing

import androidx.core.os.bundleOf
import app.config.ErrorMessages
import app.share.component.ShareComponent
import com.selbero.azimov.analytics.MessageArguments.FragmentFactory
import com.selbero.azimov.fragments.ActionLinksFragment
import com.selbero.azimov.fragments.DetailsViewFragment
import com.selbero.azimov.fragments.EmptyFragment
import com.selbero.azimov.fragments.EventCategoryFragment
import com.selbero.azimov.fragments.EventListFragment3
import com.selbero.azimov.fragments.ImageViewerFragment
import com.selbero.azimov.fragments.IndexListFragment
import com.selbero.azimov.fragments.SchedulePagerFragment
import core.product.Product

/**
 * The screens that navigation paths open, for the [PathResolver] that CoreProduct registers: the
 * paths the app's screens post, each to the factory of the screen that shows it. A new screen is
 * added as one more entry at the end of [factories].
 */
object Screens {

    private val details = FragmentFactory { DetailsViewFragment.newInstance(it) }

    /** The screen factories by path ("/zoom_image" also takes "/zoom_image/..."). */
    val factories: Map<String, FragmentFactory> = linkedMapOf(
        // the attendee's barcode, the share module's screen (/barcode_viewer?barcode_format=..)
        ShareComponent.PATH to FragmentFactory {
            Product.getInstance().getScreenComponent(ShareComponent::class.java).getFragment()
        },
        // a picture full screen, as a details header posts it (/zoom_image?url=..)
        "/zoom_image" to FragmentFactory { ImageViewerFragment() },
        // an object's details page: session, index entity, venue, attendee (/event?serial=42)
        "/event" to details,
        "/event_type" to details,
        "/venue" to details,
        "/attendee" to details,
        // one of the attendee's meetings, as its My Agenda row opens it (/meeting?serial=<its _id>)
        "/meeting" to details,
        // the sessions of an event category (event_ref), under their day headers; a link with the
        // sessions filter's parameters (time_start, time_stop, category_ids) opens the schedule
        // library's sessions screen (SessionsFragment), its sessions by day
        "/sessions" to FragmentFactory {
            if (listOf("time_start", "time_stop", "category_ids").any { name -> it.navigation.getQueryParameter(name) != null })
                Product.getInstance().getScreenComponent(app.schedule.ScheduleAgendaComponents::class.java).getFragment()
            else EventListFragment3()
        },
        // the entities of an index category (value_id; show_all=true adds its subcategories')
        "/index" to FragmentFactory { IndexListFragment() },
        // an action links (tiles) page: its links by section (parent_ref, navigation_page_ref)
        "/action_links" to FragmentFactory { ActionLinksFragment() },
        // the event categories under a category (value_id; none: the top ones), drilling down to its sessions
        "/event_categories" to FragmentFactory { EventCategoryFragment() },
        // the venue map: the venues' markers and the main map's regions (venue_id: centred on that venue)
        "/map" to FragmentFactory { com.selbero.azimov.fragments.MapFragment() },
        // the create-account form, its fields from the CONFIG_create_account_fields setting
        "/create_account" to FragmentFactory { app.account.create.CreateAccountFragment() },
        // the sessions awaiting the user's feedback and those completed, in two tabs
        "/feedback" to FragmentFactory { com.selbero.azimov.fragments.FeedbackPagerFragment() },
        // the attendee's web surveys, pending and completed (the web surveys component's screen)
        "/weltera" to FragmentFactory { Product.getInstance().getScreenComponent(g.c.weltera.WelteRaComponent::class.java).getFragment() },
        // the schedule by day with its month picker and filter drawer (group_id, event_ref, filters=false)
        "/schedule" to FragmentFactory { SchedulePagerFragment() },
        // the schedule of one event category and its subcategories (event_ref)
        "/schedule_with_categories" to FragmentFactory { SchedulePagerFragment() },
        // the venues of a venue category (value_id; none: all), with the map in its menu
        "/venues" to FragmentFactory { com.selbero.azimov.fragments.MapLinkFragment() },
        // the venues whose beacons are in range, with the beacon scan switch
        "/around_me" to FragmentFactory { com.selbero.azimov.fragments.BeaconsFragment() },
        // search (the side menu's search icon): sessions, entities, venues and attendees by the words typed
        "/search" to FragmentFactory { com.selbero.azimov.fragments.SearchFragment() },
        // a live session's polls (session_id): vote, then see the totals
        "/live_polls" to FragmentFactory { com.selbero.azimov.fragments.LivePollsFragment().apply { arguments = bundleOf("details_session_id" to it.navigation.getQueryParameter("session_id")) } },
        // the attendee directory: the attendee categories, then a category's attendees (value_id: that category)
        "/attendees" to FragmentFactory { com.selbero.azimov.fragments.AttendeeListFragment() },
        // the attendee tabs (CONFIG_networking_tabs, else CONFIG_attendee_tabs: [{name, type}]; tab: the type it opens on)
        "/attendee_tabs" to FragmentFactory { com.selbero.azimov.fragments.AttendeeTabsFragment() },
        // the attendees the user has starred
        "/favorite_attendees" to FragmentFactory { com.selbero.azimov.fragments.AttendeeFavoritesFragment() },
        // the direct message inbox: the conversations with their unread counts
        "/inbox" to FragmentFactory { com.selbero.azimov.fragments.ConversationListFragment() },
        // a direct message conversation (id: the other user's id)
        "/messages" to FragmentFactory { com.selbero.azimov.fragments.DirectMessageFragment() },
        // a live session's Q&A stream (session_id): its posts, replying to one
        "/live_stream" to FragmentFactory { com.selbero.azimov.fragments.LiveStreamMessagesFragment().apply { arguments = bundleOf("details_session_id" to it.navigation.getQueryParameter("session_id")) } },
        // the live stream's composer (session_id): a new post, anonymous if ticked
        "/session_live_stream_compose" to FragmentFactory { com.selbero.azimov.fragments.LiveStreamComposerFragment() },
        // the signed-in attendee's profile: its tiles (CONFIG_my_profile_tile) and the sign-out button
        "/my_profile" to FragmentFactory { com.selbero.azimov.fragments.MyProfileFragment() },
        // a game action's details (key): its points, description and share item
        "/game_action" to FragmentFactory { com.selbero.azimov.game.GameActionDetailsFragment() },
        // the game: the server's sections as tabs under the user's points and rank, with the code entry and leaderboard in its bottom bar
        "/game" to FragmentFactory { com.selbero.azimov.game.GameTabsFragment() },
        // the game's leaderboard: the users by points
        "/leaderboard" to FragmentFactory { com.selbero.azimov.game.GameLeaderboardFragment() },
        // the camera scanner (overlay_message): the code read is left for the screen it returns to
        "/barcode_scanner" to FragmentFactory { com.selbero.azimov.fragments.BarcodeScannerFragment() },
        // My Agenda: the user's favourite sessions and meetings under date headers (type: session type names)
        "/agenda" to FragmentFactory { com.selbero.azimov.fragments.AgendaFragment() },
        // search: the tabbed search (its tabs: the "tabs" JSON of /search_results links), or the legacy one when configured
        "/search" to app.searchtabs.SearchTabsFactory(),
        // one tab of the tabbed search: the results of the text typed in the tabs' search box
        "/search_results" to FragmentFactory { app.searchtabs.results.SearchResultsFragment() },
        // the contact-me form about an object (serial, type: its table, as /contact_me?serial=42&type=event_type)
        "/contact_me" to FragmentFactory { contactme.view.ContactMeFragment() },
        // the friends who share their schedule with the user (venue_id: those with a session there), or the activation while the user shares none
        "/friends" to FragmentFactory { com.selbero.azimov.fragments.FriendsFragment() },
        // a friend's shared schedule (serial: the friend's user id)
        "/friend" to FragmentFactory { com.selbero.azimov.fragments.MyFriendScheduleFragment() },
        // a web page in the in-app web view (url; or page_id, html, html_asset; external=true hands it to another app)
        "/web" to FragmentFactory { com.selbero.azimov.fragments.WebViewFragment() },
        // the user's recommended matches (object_types: their short types, as "e"; sub_type; event_id: the recommendations' source), with the remote/local mode bar
        "/matches" to FragmentFactory { app.attendee.ui.AttendeeListFragment() },
        // the settings, as a My Profile tile and the opted-out attendee list open it
        "/settings" to FragmentFactory { com.selbero.azimov.fragments.SettingsFragment() },
        // About: the settings, rate, tell-a-friend and send-feedback rows
        "/about" to FragmentFactory { com.selbero.azimov.fragments.AboutFragment() },
        // the venue categories under a category (value_id; none: the top ones), drilling down to a category's venues
        "/venue_category" to FragmentFactory { com.selbero.azimov.fragments.VenueFragment() },
        // a bundled res/raw video with the player's controls (resource: its name, as /video?resource=intro)
        "/video" to FragmentFactory { com.selbero.azimov.fragments.VideoPlayerFragment() },
        // the private social network's feed (query: a hash tag), with its button to write a post
        "/psn" to FragmentFactory { com.selbero.azimov.fragments.PrivateSocialFragment() },
        // a private social network post's thread (uuid), commenting on it
        "/psn_message" to FragmentFactory { com.selbero.azimov.fragments.PrivateMessageFragment() },
        // the private social network's composer: a post with hash tags and a picture
        "/psn_post" to FragmentFactory { com.selbero.azimov.fragments.PsnPostFragment() },
        // the discover feed: the event database's discover tiles (favourite, quick play) and ad rows
        "/discover" to FragmentFactory { com.selbero.azimov.fragments.DiscoverFragment() },
        // Today: the carousel (sign-in card, or the sessions running now and the schedule card) over the day's agenda
        "/today" to FragmentFactory { com.pritelor.library.feature.today.view.TodayFragment() },
        // the signed-in user's roles, as the My Profile roles tile opens them, with the badge link in its menu
        "/roles" to FragmentFactory { com.selbero.azimov.fragments.RolesListFragment() },
        // a venue's map under the header bar with its name (venue_id), the venue list in its menu
        "/venue_map" to FragmentFactory { com.selbero.azimov.fragments.VenueListHostFragment() },
        // the sign-in prompt (redirect: the link opened once signed in), or a passwordless sign-in (token, user)
        "/login" to FragmentFactory { app.login.LoginFragment() },
        // the badge scanner that AppSettings.linkBadge opens: the code read, or the choice to type it, is left for the window it returns to
        "/badge_scanner" to FragmentFactory { com.selbero.azimov.fragments.BadgeScannerFragment() },
    )

    /**
     * The screen of a link with a "video_url" while video interstitials are on: the video full
     * screen, and then the link's path.
     */
    val interstitialVideo = FragmentFactory { com.selbero.azimov.fragments.InterstitialVideoFragment() }

    /**
     * The interstitial picture (the theme image a navigation's "interstitial" parameter names,
     * with its "duration" and "skip_hidden"), shown before the navigation's screen opens.
     */
    val interstitial = FragmentFactory { com.selbero.azimov.fragments.InterstitialFragment2() }

    /** The screen of a path that no screen serves: the generic error message. */
    val notFound = FragmentFactory {
        EmptyFragment().apply { arguments = bundleOf("ARG_EMPTY_TEXT" to ErrorMessages.getGenericErrorMessage()) }
    }
}
