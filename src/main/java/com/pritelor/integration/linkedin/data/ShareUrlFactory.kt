/*
 * Turns the author URN into a ShareUrl request body, taking the text and the author's names and
 * email from the Post. Visibility maps "anyone" to PUBLIC and any other value to CONNECTIONS.
 */
package com.pritelor.integration.linkedin.data

import com.pritelor.integration.linkedin.data.model.Post
import com.pritelor.integration.linkedin.data.model.ShareUrl
import io.reactivex.functions.Function

class ShareUrlFactory(private val share: Post): Function<String, ShareUrl> {

  override fun apply(userId: String): ShareUrl {
    return ShareUrl(userId,
      share.text,
      share.author.firstName,
      share.author.lastName,
      share.author.email,
      if (share.visibility.value == "anyone") ShareUrl.Visibility.PUBLIC else ShareUrl.Visibility.CONNECTIONS)
  }
}
