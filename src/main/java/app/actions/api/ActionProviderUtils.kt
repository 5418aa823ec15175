/*
 * An extension that gives any provider a derived filter, which is always null.
 */
package app.actions.api

fun ActionProvider<*>.createFilter(): ActionFilter? =
    null
