package com.selbero.azimov.util

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

/**
 * Makes the title views that screens put in the action bar.
 */
class ActionBarTitles private constructor(private val context: Context) {

    /** A title view showing [title] in the typeface style [textStyle] (Typeface.NORMAL, BOLD...). */
    fun create(title: String?, textStyle: Int): View = TextView(context).apply {
        text = title
        setTypeface(typeface, textStyle)
        isSingleLine = true
    }

    companion object {
        @JvmStatic
        fun of(context: Context) = ActionBarTitles(context)
    }
}
