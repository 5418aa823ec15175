/*
 * Marker type for contact form shareable content; it adds nothing to ShareableContent.
 */
package contactme.view

import app.share.ShareableContent

interface ContactMeShareableContent: ShareableContent {
}
