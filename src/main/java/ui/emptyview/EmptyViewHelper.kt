/*
 * Fills the empty view's first state layout and shows or hides each part depending on whether its
 * input is present. It then switches the view to that state and makes it visible.
 */
package ui.emptyview

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.selbero.azimov.R
import com.selbero.azimov.view.emptyview.EmptyView

/**
 * Show the picture, title, subtitle and button of the empty view, hiding the ones that are not given
 */
fun EmptyView.showDefaultEmptyView(
    drawable: Drawable?,
    title: String?,
    subtitle: String?,
    buttonText: String?,
    listener: View.OnClickListener?
) {
    // When state 0 has no view, nothing changes, including the view's state and visibility.
    getViewForState(0)?.let {
        // These casts throw if the layout lacks one of these IDs or holds another widget type
        // there.
        val ev_picture = it.findViewById<View>(R.id.empty_icon) as ImageView
        val ev_title = it.findViewById<View>(R.id.empty_title) as TextView
        val ev_subtitle = it.findViewById<View>(R.id.empty_subtitle) as TextView

        val ev_button = it.findViewById<View>(R.id.empty_button) as Button

        if (drawable == null) {
            ev_picture.visibility = View.GONE
        } else {
            ev_picture.setImageDrawable(drawable)
            ev_picture.visibility = View.VISIBLE
        }

        // TextUtils.isEmpty treats null and "" alike, so either hides the title; a string of
        // spaces still shows.
        if (TextUtils.isEmpty(title)) {
            ev_title.visibility = View.GONE
        } else {
            ev_title.text = title
            ev_title.visibility = View.VISIBLE
        }

        if (TextUtils.isEmpty(subtitle)) {
            ev_subtitle.visibility = View.GONE
        } else {
            ev_subtitle.text = subtitle
            ev_subtitle.visibility = View.VISIBLE
        }

        if (TextUtils.isEmpty(buttonText)) {
            ev_button.visibility = View.GONE
        } else {
            ev_button.text = buttonText
            ev_button.visibility = View.VISIBLE
            // The listener is set only when the button shows; a hidden button keeps whatever
            // listener it had before.
            ev_button.setOnClickListener(listener)
        }

        setState(0)
        visibility = View.VISIBLE
    }
}
