/*
 * Holds two registration lists, one to add and one to remove, each empty by default.
 */
package com.pritelor.registration.api

data class ConflictingRegistrations(
    val add: List<Registration> = emptyList(),
    val remove: List<Registration> = emptyList()
)
