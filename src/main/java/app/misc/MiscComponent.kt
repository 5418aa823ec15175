package app.misc

import core.AppComponent

/**
 * Home of the app's small features that have no component of their own. Registered by the core module; nothing looks it up yet.
 */
class MiscComponent : AppComponent
