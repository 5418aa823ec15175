/*
 * Fades the activity's action bar and status bar from transparent toward the action-bar color as a
 * list scrolls, and switches them between opaque and transparent as a navigation drawer closes or
 * opens. bindActivity, which setActivity and unbindActivity also call, stores the activity,
 * reloads the colors and builds a new scrollListener that callers must read and attach after
 * binding. Scrolling rewrites transparentBackground's color in place, so any bar already showing
 * it fades as well.
 */
package com.pritelor.library.feature.today.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.Interpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.ColorUtils
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.selbero.azimov.R
import com.selbero.azimov.model.ActionBarIcons

class TodayActionBarHelper(context: Context) : DrawerLayout.DrawerListener {

    /**
     * Not constant: the scroll listener overwrites its color, so it holds the color from the
     * latest scroll.
     */
    private val transparentBackground = ColorDrawable(Color.TRANSPARENT)
    private val actionBarBackground = ColorDrawable(context.getColor(R.color.actionbar_bg))

    private var actionBarColor = context.getColor(R.color.actionbar_bg)
    private var statusBarColor = context.getColor(R.color.statusBar)

    private var currentActivity: FragmentActivity? = null

    /**
     * Replaced on each bind, so a RecyclerView holding an earlier instance keeps the old behavior
     * until the new one is added.
     */
    var scrollListener: RecyclerView.OnScrollListener = DefaultScrollListener()
        private set

    fun resetActionBar() {
        currentActivity?.let { activity ->
            activity.applyBackground(transparentBackground)
            activity.window?.statusBarColor = transparentBackground.color
        }
    }

    /**
     * Tries the platform action bar, then the AppCompat one; 0 when neither exists or the bar has
     * no height yet.
     */
    private fun FragmentActivity.getActionBarHeight(): Int {
        actionBar?.let { return it.height }
        (this as? AppCompatActivity)?.let { compatActivity ->
            compatActivity.supportActionBar?.let { return it.height }
        }
        return 0
    }


    /**
     * Binds first, then lays content out under the status bar and clears the status bar's color.
     */
    fun setActivity(activity: FragmentActivity) {
        bindActivity(activity)
        activity.window?.let { window ->
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    fun unbindActivity() = bindActivity(null)

    fun bindActivity(activity: FragmentActivity?) {
        currentActivity = activity
        if (activity != null) {
            statusBarColor = activity.getColor(R.color.statusBar)
            actionBarColor = activity.getColor(R.color.actionbar_bg)
            actionBarBackground.color = actionBarColor

            scrollListener = object : RecyclerView.OnScrollListener() {
                private val interpolator: Interpolator = FastOutSlowInInterpolator()
                // Three bar heights of scroll fully fade the bar in; a 56 px bar gives 168 px.
                private var scrollRange = activity.getActionBarHeight() * 3

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The height is 0 until the bar is laid out, so it is measured again on each
                    // scroll until it is nonzero.
                    if (scrollRange == 0) scrollRange = activity.getActionBarHeight() * 3

                    // The offset over the range is eased, clamped to 0..1 and scaled to 0..255; an
                    // offset of 84 in a 168 range enters the interpolator as 0.5.
                    val alpha = ((interpolator.getInterpolation(
                        recyclerView.computeVerticalScrollOffset().toFloat() / scrollRange
                    ).coerceIn(0f, 1f)) * 255).toInt()

                    val newColor = ColorUtils.setAlphaComponent(actionBarColor, alpha)
                    transparentBackground.color = newColor
                    activity.window?.statusBarColor = newColor
                }
            }
        } else {
            scrollListener = IdleScrollListener()
        }
    }

    /**
     * Prefers the platform action bar and falls back to the AppCompat one; either way it hides the
     * title and sets elevation to 0.
     */
    private fun FragmentActivity.applyBackground(background: Drawable) {
        actionBar?.let { actionBar ->
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setBackgroundDrawable(background)
            actionBar.elevation = 0f
        } ?: (this as? AppCompatActivity)?.let { compatActivity ->
            compatActivity.supportActionBar?.let { actionBar ->
                actionBar.setDisplayShowTitleEnabled(false)
                actionBar.setBackgroundDrawable(background)
                actionBar.elevation = 0f
            }
        }
    }

    override fun onDrawerStateChanged(newState: Int) {
        // noop
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        // noop
    }

    override fun onDrawerClosed(drawerView: View) {
        currentActivity?.let { activity ->
            activity.applyBackground(actionBarBackground)
            activity.window?.statusBarColor = statusBarColor
        }
    }

    override fun onDrawerOpened(drawerView: View) {
        currentActivity?.let { activity ->
            drawerView.post(object : Runnable {
                override fun run() {
                    activity.applyBackground(transparentBackground)
                    activity.window.statusBarColor = transparentBackground.color
                }
            })
        }
    }
}
