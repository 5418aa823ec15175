package app.tabs.fragment

/**
 * Source of the available [FragmentProvider]s.
 */
interface FragmentProviderSource {
    /**
     * Get the available providers
     */
    fun getProviders(): List<FragmentProvider>
}
