package core.config

import core.AppComponent

/**
 * The app's configuration, which the settings (com.selbero.azimov.Settings) read. Registered by the core module; nothing looks it up yet.
 */
class ConfigComponent : AppComponent
