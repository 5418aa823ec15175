package app.main.core.ui.share.view

/**
 * The view a screen component (a [app.share.ShareableContent]) offers of itself, beside its path
 * and its fragment.
 */
interface ShareView
