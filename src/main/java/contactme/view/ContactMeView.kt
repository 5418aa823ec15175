package contactme.view

import contactme.state.ContactMeState

/**
 * The contact screen as its view model's states see it.
 */
interface ContactMeView {
    fun render(viewState: ContactMeState)

    fun onBackPress(): Boolean
}
