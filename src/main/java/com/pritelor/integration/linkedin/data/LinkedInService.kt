/*
 * Defines the LinkedIn operations the app uses, each as a deferred Rx result: fetching the user
 * with an explicit token, reading selected profile fields, and publishing a post.
 */
package com.pritelor.integration.linkedin.data

import com.pritelor.integration.linkedin.data.model.Person
import com.pritelor.integration.linkedin.data.model.Post
import io.reactivex.Completable
import io.reactivex.Single

interface LinkedInService {

  fun getUserId(accessToken: String?): Single<Person>

  fun peopleRequest(fields: List<String>?): Single<Person>

  fun sharePost(share: Post): Completable
}
