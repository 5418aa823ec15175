package app.tabs.fragment

/**
 * [FragmentProviderSource] that returns the providers held in its own map.
 */
class FragmentProviderList : FragmentProviderSource {
    /**
     * Insertion order is kept; getProviders returns a new list in that order.
     */
    private val providers = LinkedHashMap<String, FragmentProvider>()

    override fun getProviders(): List<FragmentProvider> {
        return providers.values.toList()
    }
}
