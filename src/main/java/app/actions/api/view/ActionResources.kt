/*
 * Supplies sizes, paddings and the text color for drawing actions, each resolved from a Context.
 */
package app.actions.api.view

import android.content.Context

interface ActionResources {

    fun iconSize(context: Context): Int

    fun iconPadding(context: Context): Int

    fun textSize(context: Context): Int

    fun textColor(context: Context): Int

    fun paddingSmall(context: Context): Int

    fun paddingLarge(context: Context): Int

}
