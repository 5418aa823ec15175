package app.storage

import android.content.Context

/**
 * The app's file storage, in the app's own files folder.
 */
class StorageComponentImpl(private val context: Context) : StorageComponent
