package app.trigger

import androidx.lifecycle.ViewModelProvider

/**
 * What a schedule screen gets its view model from: the factory of the view model that the
 * screen's intents (filters, day changes) go to.
 */
typealias ScheduleTrigger = ViewModelProvider.Factory
