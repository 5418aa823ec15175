/*
 * Holds one provider per action type and also indexes them by type name, so that two distinct
 * types cannot share a name.
 */
package app.actions.api

class ActionProviderRegistry {

    private val providersByType = mutableMapOf<ActionType, ActionProvider<*>>()
    private val providersByName = mutableMapOf<String, ActionProvider<*>>()

    /**
     * Registering the same type again replaces its provider; a different type that reuses a
     * registered name throws IllegalArgumentException.
     */
    fun <T : ActionModel> register(actionProvider: ActionProvider<T>) {
        providersByType[actionProvider.type] = actionProvider
        val existing = providersByName[actionProvider.type.name]
        if (existing != null && existing.type != actionProvider.type) {
            throw IllegalArgumentException("A provider of with type ${existing.type} is already registered with '${existing.type.name}'")
        } else {
            providersByName[actionProvider.type.name] = actionProvider
        }
    }

    fun findProvider(type: ActionType): ActionProvider<*>? =
        providersByType[type]

    /**
     * A fresh list, in first-registration order.
     */
    val providers: List<ActionProvider<*>>
        get() = providersByType.values.toList()
}
