package app.core.messages

import android.content.Context
import app.core.messages.domain.AllCategoryLinksUseCase
import core.AppComponent

/**
 * The push inbox messages' parts: the texts a message screen shows when its message can't be shown.
 */
open class MessagesComponent(private val context: Context) : AppComponent {

    open fun getAllCategoryLinksUseCase(): AllCategoryLinksUseCase = AllCategoryLinksUseCase(context)
}
