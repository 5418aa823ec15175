package contactme.view.intent

/**
 * What the contact screen asks of its view model: show the form, or send the request about an
 * object (its id and type) with the text typed.
 */
sealed class ContactMeIntent {
    class DisplayViewIntent : ContactMeIntent()

    class LoadIntent(val objectId: String?, val objectType: String?, val message: String) : ContactMeIntent()
}
