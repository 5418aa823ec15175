package app.share.tabs

import androidx.fragment.app.Fragment
import app.main.core.ui.share.view.ShareView
import app.map.DefaultMapRegionDataSource
import app.map.MapRegionDataSource
import app.tabs.fragment.FragmentProvider
import app.tabs.fragment.FragmentProviderSource
import app.tabs.fragment.TabHost

/**
 * The item screens' extra tabs (map pages and the like) over the event database's map regions.
 * No module provides such a tab yet.
 */
class TabHostImpl : TabHost {

    private val source = object : FragmentProviderSource {
        override fun getProviders(): List<FragmentProvider> = emptyList()
    }

    override fun initialize() {
        // nothing to set up
    }

    override fun getPage(): MapRegionDataSource = DefaultMapRegionDataSource()

    override fun getFragmentProviders(): FragmentProviderSource = source

    override fun getPath(): String = "/tabs"

    override fun getShareView(): ShareView? = null

    override fun getFragment(): Fragment? = null
}
