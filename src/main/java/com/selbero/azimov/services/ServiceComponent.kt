package com.selbero.azimov.services

import core.AppComponent

/**
 * The app's background services. Registered by the core module; nothing looks it up yet.
 */
class ServiceComponent : AppComponent
