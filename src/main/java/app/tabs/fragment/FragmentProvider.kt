package app.tabs.fragment

import androidx.fragment.app.Fragment
import app.map.MapRegion

/**
 * Tells Tab which tabs it can create a fragment for.
 */
interface FragmentProvider {
    /**
     * Can this [FragmentProvider] create a fragment for a Tab of
     * the given specifications?
     */
    fun canHandle(mapRegion: MapRegion): Boolean

    /**
     * Creates a Fragment based on a [MapRegion]
     */
    fun createFragment(mapRegion: MapRegion): Fragment
}
