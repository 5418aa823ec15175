/*
 * A property reference named allSessionsFilter, bound to a SessionFiltersComponent receiver. Its
 * get() calls getAllSessionsFilter() on that receiver, and it reports a fixed JVM getter
 * signature.
 */
package app.schedule

import kotlin.jvm.internal.PropertyReference0

private class AllSessionsFilterReference(receiver: SessionFiltersComponent) :
    PropertyReference0(receiver) {
    override fun getOwner() = SessionFiltersComponent::class

    override val name: String
        get() = "allSessionsFilter"

    override fun get(): Any = (receiver as SessionFiltersComponent).getAllSessionsFilter()
    override fun getSignature(): String =
        "getAllSessionsFilter()Lcom/pritelor/library/feature/schedule/filters/SessionFiltersUseCase;"
}
