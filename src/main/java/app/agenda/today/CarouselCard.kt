/*
 * Marker interface with no members; the card data classes here implement it.
 */
package app.agenda.today

interface CarouselCard
