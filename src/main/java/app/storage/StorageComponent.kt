package app.storage

import core.AppComponent

/**
 * The app's file storage. Registered by the core module; nothing looks it up yet.
 */
interface StorageComponent : AppComponent
