/*
 * Shows a confirm dialog with the content's title and text. The share button checks the
 * LoginManager session and either posts at once or first runs a LinkedIn authentication request,
 * posting only after a successful result. Posting sends just the text with "anyone" visibility,
 * off the main thread.
 */
package com.pritelor.integration.linkedin.view

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.pritelor.integration.linkedin.LinkedInComponent
import com.pritelor.integration.linkedin.LoginManager
import com.pritelor.integration.linkedin.auth.LinkedInAuthenticationRequest
import com.pritelor.integration.linkedin.auth.LoginResult
import com.pritelor.integration.linkedin.data.LinkedInService
import com.pritelor.integration.linkedin.data.model.Post
import com.pritelor.integration.linkedin.view.model.LinkedInShareContent
import com.selbero.azimov.R
import com.selbero.azimov.util.Logger
import core.product.Product
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Shares the content on LinkedIn: shows its title and text for the member to confirm, signs the
 * member in first when no LinkedIn session is held, then posts the text to anyone.
 */
class LinkedInShareView(private val content: LinkedInShareContent) {

    fun share(activity: Activity, loginManager: LoginManager, shareApi: LinkedInService) {
        AlertDialog.Builder(activity)
            .setTitle(content.title)
            .setMessage(content.text)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.share) { _, _ ->
                if (loginManager.isLoggedIn()) {
                    // Counts as signed in only while a non-empty access token is stored and its
                    // expiry time is still ahead.
                    post(shareApi)
                } else {
                    // The component is looked up from the product's app component, not passed in.
                    // A cancelled or failed sign-in posts nothing, and the member is not told.
                    LinkedInAuthenticationRequest(Product.getInstance().getAppComponent(LinkedInComponent::class))
                        .authenticate(activity) { if (it is LoginResult.Success) post(shareApi) }
                }
            }
            .show()
    }

    /**
     * The result is delivered on the main thread. Success is ignored, and a failure is only logged
     * with its message.
     */
    private fun post(shareApi: LinkedInService) {
        // All author fields are null, and the content's description and url are not part of the
        // post.
        shareApi.sharePost(Post(content.text, Post.Author(null, null, null), Post.Visibility("anyone")))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { Logger.error("LinkedInShareView", it.message) })
    }
}
