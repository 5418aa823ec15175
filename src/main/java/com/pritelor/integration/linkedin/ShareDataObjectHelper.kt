/*
 * Shares a DataObject through LinkedIn. Title, description and URL come from a ShareDataBuilder,
 * and the text comes from the object itself. All four go into a LinkedInShareContent, which
 * LinkedInShareView sends with the registered component's login manager and share API.
 */
package com.pritelor.integration.linkedin

import android.app.Activity
import androidx.annotation.Keep
import com.pritelor.integration.linkedin.view.LinkedInShareView
import com.pritelor.integration.linkedin.view.model.LinkedInShareContent
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.ShareDataBuilder
import core.product.Product

@Keep
class ShareDataObjectHelper {

    @Keep
    fun share(activity: Activity, dataObject: DataObject) {
        val shareDataBuilder = ShareDataBuilder(activity.applicationContext, dataObject)
        val title = shareDataBuilder.getTitle()
        val description = shareDataBuilder.getDescription()
        val text = dataObject.getText(activity)
        val url = shareDataBuilder.getUrl()
        // build and share
        val component = Product.getInstance().getAppComponent(LinkedInComponent::class)
        val shareContent = LinkedInShareContent()
        shareContent.setTitle(title)
        shareContent.setDescription(description)
        shareContent.setText(text)
        shareContent.setUrl(url)
        LinkedInShareView(shareContent).share(activity, component.loginManager(), component.shareApi())
    }
}
