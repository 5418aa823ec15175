/*
 * Contract for fetching the event list for an app code; DefaultEventApi implements it over HTTP.
 */
package com.pritelor.multievent.data

interface EventApi {

  suspend fun call(appCode: String): List<EventDTO>
}
