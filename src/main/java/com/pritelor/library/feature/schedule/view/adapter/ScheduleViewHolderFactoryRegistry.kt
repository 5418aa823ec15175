/*
 * Maps schedule item classes to their factories and turns each class into an integer view type,
 * which is its position in the map's insertion order. getFactory reads the factory at that same
 * position among the map's values. Register every factory before asking for types; an unknown
 * class or index throws IllegalStateException.
 */
package com.pritelor.library.feature.schedule.view.adapter

import com.pritelor.library.feature.schedule.view.model.ScheduleItem
import kotlin.reflect.KClass

open class ScheduleViewHolderFactoryRegistry {
    private val factoriesByViewModelClass = mutableMapOf<KClass<out ScheduleItem>, ScheduleViewHolderFactory>()

    /**
     * Registering a class again keeps its original position and view type but replaces its
     * factory.
     */
    fun register(factory: ScheduleViewHolderFactory) {
        factory.viewModelClasses.forEach {
            factoriesByViewModelClass[it] = factory
        }
    }

    /**
     * Example: classes A then B are registered, so getViewType(B) is 1 and getFactory(1) returns
     * B's factory.
     */
    fun getFactory(viewType: Int): ScheduleViewHolderFactory =
        factoriesByViewModelClass.values.elementAtOrNull(viewType)
            ?: throw IllegalStateException("No ScheduleViewHolderFactory registered for viewType of $viewType")

    fun getViewType(viewModelClass: KClass<out ScheduleItem>): Int {
        val viewType = factoriesByViewModelClass.keys.indexOf(viewModelClass)
        if (viewType == -1) {
            throw IllegalStateException(
                "No ScheduleViewHolderFactory registered for ScheduleViewModel of $viewModelClass"
            )
        }
        return viewType
    }
}
