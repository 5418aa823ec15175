/*
 * Returns a copy of the Person with the email filled in and leaves the original unchanged; it is
 * applied to the pair produced by zipping the profile and email requests.
 */
package com.pritelor.integration.linkedin.data

import com.pritelor.integration.linkedin.data.model.Person
import io.reactivex.functions.Function

object PersonEmailMerger: Function<Pair<Person, String>, Person> {

  override fun apply(data: Pair<Person, String>): Person {
    return data.first.copy(emailAddress = data.second)
  }
}
