/*
 * Gson serializer that builds the ugcPosts request body from a ShareUrl. The text goes under
 * specificContent's ShareContent with media category NONE, the post is marked PUBLISHED, and the
 * visibility is written from the enum.
 */
package com.pritelor.integration.linkedin.data

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.pritelor.integration.linkedin.data.model.ShareUrl
import java.lang.reflect.Type

/** Writes a share as a v2 ugcPosts body: the author's urn, the text, and the visibility. */
class ShareV2Serializer : JsonSerializer<ShareUrl> {

    override fun serialize(src: ShareUrl, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val content = JsonObject().apply {
            // A null text is written as an empty string, so the commentary always carries a text
            // field.
            add("shareCommentary", JsonObject().apply { addProperty("text", src.text.orEmpty()) })
            addProperty("shareMediaCategory", "NONE")
        }
        return JsonObject().apply {
            addProperty("author", src.author)
            addProperty("lifecycleState", "PUBLISHED")
            add("specificContent", JsonObject().apply { add("com.linkedin.ugc.ShareContent", content) })
            // The enum constant's name is the value that is sent, so renaming PUBLIC or
            // CONNECTIONS changes the request body.
            add("visibility", JsonObject().apply { addProperty("com.linkedin.ugc.MemberNetworkVisibility", src.visibility.name) })
        }
    }
}
