/*
 * Carousel view models need only an id, which the adapter's diff compares.
 */
package com.pritelor.library.feature.today.view

interface CarouselCardVM {
    val id: Any
}
