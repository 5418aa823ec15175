package app.core.messages.domain

import android.content.Context
import com.selbero.azimov.R

/**
 * The texts of a push message screen's empty view, shown when the message can't be found or loaded.
 */
open class AllCategoryLinksUseCase(private val context: Context) {

    open fun getTitle(): String = context.getString(R.string.push_message_unavailable_title)

    open fun getMessage(): String = context.getString(R.string.push_message_unavailable_message)
}
