/*
 * Supplies the survey screen's settings, each read from Settings by key on every call with a
 * default passed along: true or false for flags, or the string resource named like the key for
 * texts. Image getters instead build an ActionBarIcons button style under a fixed name. Every
 * getter is open, so a subclass can replace any single value. WelteRaComponent.getConfig returns a
 * plain instance unless it is overridden.
 */
package g.c.weltera

import com.selbero.azimov.R
import com.selbero.azimov.Settings
import com.selbero.azimov.model.ActionBarIcons

/**
 * Configuration for web surveys
 */
open class WelteRaConfig {

    /**
     * The default of true shows the completed tab unless the setting turns it off.
     */
    open fun isShowCompletedTab(): Boolean = Settings.getBoolean("CONFIG_weltera_show_completed_tab", true)

    /**
     * The default is false, so only an explicit true setting enables it.
     */
    open fun isOpenExternally(): Boolean = Settings.getBoolean("CONFIG_android_weltera_open_externally", false)

    /**
     * Text getters pass the resource of the same name as the key as their default.
     */
    open fun getPendingTabTitle(): String = Settings.getString("SEMANTICS_weltera_pending_tab_title", R.string.SEMANTICS_weltera_pending_tab_title)

    open fun getCompletedTabTitle(): String = Settings.getString("SEMANTICS_weltera_completed_tab_title", R.string.SEMANTICS_weltera_completed_tab_title)

    /**
     * Image names follow the weltera_<purpose>_image pattern, and the style is rebuilt on each
     * call.
     */
    open fun getLoginImage() = ActionBarIcons.ButtonStyle.named("weltera_login_image").build()

    open fun getLoginTitle(): String = Settings.getString("SEMANTICS_weltera_login_title", R.string.SEMANTICS_weltera_login_title)

    open fun getLoginSubtitle(): String = Settings.getString("SEMANTICS_weltera_login_subtitle", R.string.SEMANTICS_weltera_login_subtitle)

    open fun getLoginButtonTitle(): String = Settings.getString("SEMANTICS_weltera_login_button_title", R.string.SEMANTICS_weltera_login_button_title)

    /**
     * The error image, title, subtitle and button title form one group of values for the error
     * message.
     */
    open fun getErrorImage() = ActionBarIcons.ButtonStyle.named("weltera_error_image").build()

    open fun getErrorTitle(): String = Settings.getString("SEMANTICS_weltera_error_title", R.string.SEMANTICS_weltera_error_title)

    open fun getErrorSubtitle(): String = Settings.getString("SEMANTICS_weltera_error_subtitle", R.string.SEMANTICS_weltera_error_subtitle)

    open fun getErrorButtonTitle(): String = Settings.getString("SEMANTICS_weltera_error_button_title", R.string.SEMANTICS_weltera_error_button_title)

    /**
     * The pending and completed groups each supply an image, a title and a subtitle, but no button
     * text.
     */
    open fun getPendingEmptyImage() = ActionBarIcons.ButtonStyle.named("weltera_pending_empty_image").build()

    open fun getPendingEmptyTitle(): String = Settings.getString("SEMANTICS_weltera_pending_empty_title", R.string.SEMANTICS_weltera_pending_empty_title)

    open fun getPendingEmptySubtitle(): String = Settings.getString("SEMANTICS_weltera_pending_empty_subtitle", R.string.SEMANTICS_weltera_pending_empty_subtitle)

    open fun getCompletedEmptyImage() = ActionBarIcons.ButtonStyle.named("weltera_completed_empty_image").build()

    open fun getCompletedEmptyTitle(): String = Settings.getString("SEMANTICS_weltera_completed_empty_title", R.string.SEMANTICS_weltera_completed_empty_title)

    open fun getCompletedEmptySubtitle(): String = Settings.getString("SEMANTICS_weltera_completed_empty_subtitle", R.string.SEMANTICS_weltera_completed_empty_subtitle)

}
