package app.schedule.action.config

import com.pritelor.library.feature.schedule.actions.config.ActionLayoutConfig

/**
 * Gives the layout of a schedule row's action row (how many actions show as buttons).
 */
fun interface ActionConfigProvider {
    fun getActionConfig(): ActionLayoutConfig
}
