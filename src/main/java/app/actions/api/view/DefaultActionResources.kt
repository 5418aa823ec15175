/*
 * Supplies the action buttons' dimensions in pixels and their text color, looking each up on every
 * call from the given context's resources, so a context with another configuration may give other
 * values.
 */
package app.actions.api.view

import android.content.Context
import androidx.core.content.ContextCompat
import com.selbero.azimov.R

/**
 * The action buttons' sizes and text color, read from the app's resources (values/actions.xml).
 */
open class DefaultActionResources : ActionResources {

    /**
     * getDimensionPixelSize scales the dimension to the display's density and rounds it to whole
     * pixels, keeping any nonzero size at least one pixel.
     */
    override fun iconSize(context: Context): Int =
        context.resources.getDimensionPixelSize(R.dimen.action_icon_size)

    override fun iconPadding(context: Context): Int =
        context.resources.getDimensionPixelSize(R.dimen.action_icon_padding)

    override fun textSize(context: Context): Int =
        context.resources.getDimensionPixelSize(R.dimen.action_text_size)

    override fun textColor(context: Context): Int =
        ContextCompat.getColor(context, R.color.action_text)

    override fun paddingSmall(context: Context): Int =
        context.resources.getDimensionPixelSize(R.dimen.action_padding_small)

    override fun paddingLarge(context: Context): Int =
        context.resources.getDimensionPixelSize(R.dimen.action_padding_large)
}
