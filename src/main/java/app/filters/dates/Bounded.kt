/*
 * Marker for filterable values that have bounds; it adds no members.
 */
package app.filters.dates

interface Bounded : Filterable
