package com.selbero.azimov.model

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selbero.azimov.R
import com.selbero.azimov.util.DrawableUtils
import com.selbero.azimov.util.Logger
import com.selbero.azimov.view.BottomBarView

open class BarItem private constructor(builder: BarItemBuilder) {

    open inner class BarItemException(message: String) : RuntimeException(message)

    companion object {
        private const val TAG = "BarItem"
    }

    private val view: View
    private val color: Int
    private val imgIcon: ImageView?
    private val txtLabel: TextView?

    init {
        // build() throws IllegalStateException unless addToBar() was called first, so the bar is
        // always known before inflating.
        val bar = checkNotNull(builder.bar) { "BarItemBuilder was not attached to a BottomBarView" }

        // view
        view = inflateView(bar)

        // tint color, falls back to the bottom bar text color
        color = builder.tintColor ?: run {
            val resolver = ActionBarIcons.ThemeColorResolver.from(bar.context)
            resolver.setColorRes(R.color.bottombar_textColor)
            resolver.resolve()
        }

        // setup views
        imgIcon = view.findViewById(R.id.img_icon)
        // Missing views are only logged; the setters below skip a null view instead of failing.
        if (imgIcon == null) {
            Logger.e(TAG, "ImageView missing from bottom bar view")
        }
        txtLabel = view.findViewById(R.id.txt_name)
        if (txtLabel == null) {
            Logger.e(TAG, "TextView missing from bottom bar view")
        }

        // properties
        setTag(builder.tag)
        // setIcon and setLabel read color, so they must run after color is assigned above.
        setIcon(builder.icon, builder.showIcon)
        setLabel(builder.label, builder.showLabel)

        // content description - same as label
        view.contentDescription = builder.label

        // click listener
        view.setOnClickListener(builder.itemClickListener)

        // add to bar
        attach(bar)
    }

    private fun setTag(tag: Any?) {
        view.tag = tag
    }

    // region - view

    private fun inflateView(parent: BottomBarView): View {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because attach() adds the view itself with its own layout params.
        return inflater.inflate(R.layout.bottom_bar_item, parent, false)
    }

    private fun setIcon(icon: Drawable?, visible: Boolean) {
        // A null icon leaves the ImageView as inflated, even when visible is true.
        if (icon != null && imgIcon != null) {
            if (!visible) {
                imgIcon.visibility = View.GONE
            } else {
                // mutate() keeps the tint on this drawable instead of on state shared with other
                // drawables loaded from the same resource.
                DrawableUtils.setTint(icon.mutate(), color)
                imgIcon.setImageDrawable(icon)
                imgIcon.visibility = View.VISIBLE
            }
        }
    }

    fun setLabel(label: CharSequence, visible: Boolean) {
        // An empty label leaves the TextView exactly as inflated; visibility and text are not
        // changed.
        if (txtLabel != null && label.isNotEmpty()) {
            if (!visible) {
                txtLabel.visibility = View.GONE
            } else {
                txtLabel.setTextColor(color)
                txtLabel.textSize = ActionBarIcons.getDimension("bottombar_textSize", R.dimen.bottombar_textSize)
                txtLabel.setTypeface(null, ActionBarIcons.getInt("bottombar_textStyle", R.integer.bottombar_textStyle))
                txtLabel.text = label
            }
        }
    }

    private fun attach(bar: BottomBarView) {
        // Zero width with weight 1 splits the bar width evenly, e.g. four items each get a
        // quarter.
        val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        bar.addItemView(view, params)
        // The bar is shown as soon as any item is added.
        bar.visibility = View.VISIBLE
    }

    // endregion

    // region - builder

    open class BarItemBuilder(val label: CharSequence, val icon: Drawable? = null) {

        // region - properties

        var tag: Any? = null
            private set(value) { field = value }

        var bar: com.selbero.azimov.view.BottomBarView? = null
            private set(value) { field = value }

        var tintColor: Int? = null
            private set(value) { field = value }

        var itemClickListener: View.OnClickListener? = null
            private set(value) { field = value }

        var showIcon = false
            private set(value) { field = value }

        var showLabel = true
            private set(value) { field = value }

        // endregion

        // region - builder

        init {
            // The icon is shown by default only when one was passed in.
            showIcon = icon != null
        }

        open fun addToBar(bar: BottomBarView): BarItemBuilder {
            this.bar = bar
            return this
        }

        open fun addTag(tag: Any?): BarItemBuilder {
            this.tag = tag
            return this
        }

        fun setTintColor(tintColor: Int?): BarItemBuilder {
            this.tintColor = tintColor
            return this
        }

        open fun onClickListener(listener: View.OnClickListener?): BarItemBuilder {
            this.itemClickListener = listener
            return this;
        }

        open fun onClickListener(runnable: Runnable?): BarItemBuilder {
            // A null runnable clears the listener rather than wrapping null.
            this.itemClickListener = if (runnable == null) null else RunnableClickListener(runnable)
            return this
        }

        fun hideLabel(): BarItemBuilder {
            this.showLabel = false
            return this
        }

        open fun build(): BarItem {
            return BarItem(this)
        }

        // endregion

        // region - private

        private class RunnableClickListener(private val runnable: Runnable) : View.OnClickListener {
            override fun onClick(v: View) {
                runnable.run()
            }
        }

        // endregion
    }

    // endregion
}
