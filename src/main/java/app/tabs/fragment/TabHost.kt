package app.tabs.fragment

import app.map.MapRegionDataSource
import app.share.ShareableContent

/**
 * Get the target for gathering fragment providers
 */
interface TabHost : ShareableContent {
    /**
     * Get the item
     */
    fun getPage(): MapRegionDataSource

    /**
     * Get the map of fragment providers available
     */
    fun getFragmentProviders(): FragmentProviderSource
}
