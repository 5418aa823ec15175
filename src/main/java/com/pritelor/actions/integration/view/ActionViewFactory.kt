package com.pritelor.actions.integration.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.actions.api.ActionProviderRegistry
import app.actions.api.ActionViewStyle
import app.actions.api.view.ActionElementViewDefinition
import app.actions.api.view.ActionResources
import app.actions.createViewDefinition
import app.actions.api.Action

/**
 * Makes the buttons of the action rows (ActionComponent.getActionViewFactory()): each action's
 * definition from its registered provider, drawn as an icon over its label, sized and colored by
 * the [actionResources].
 */
open class ActionViewFactory(
    private val registry: ActionProviderRegistry,
    private val actionResources: ActionResources
) {

    /** The definition that the action's provider gives it at [style]. */
    open fun define(action: Action, style: ActionViewStyle): ActionElementViewDefinition =
        registry.createViewDefinition(style, action)

    /** A new, empty action button. */
    open fun create(context: Context): TextView = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_PX, actionResources.textSize(context).toFloat())
        setTextColor(actionResources.textColor(context))
        compoundDrawablePadding = actionResources.iconPadding(context)
    }

    /** Shows [definition] on [view]: icon, label, colors, enabled and busy states. */
    open fun bind(view: TextView, definition: ActionElementViewDefinition) {
        val context = view.context
        val style = definition.viewStyle ?: return
        val padding = if (definition.style == ActionViewStyle.Large) actionResources.paddingLarge(context) else actionResources.paddingSmall(context)
        view.setPadding(padding, padding, padding, padding)
        val icon = ContextCompat.getDrawable(context, style.icon)?.mutate()?.let { DrawableCompat.wrap(it) }
        icon?.let {
            val size = actionResources.iconSize(context)
            it.setBounds(0, 0, size, size)
            DrawableCompat.setTintList(it, if (style.tint) ColorStateList.valueOf(
                (if (style.active) style.primaryColor else style.onPrimaryColor) ?: actionResources.textColor(context)) else null)
        }
        view.compoundDrawablePadding = style.padding ?: actionResources.iconPadding(context)
        view.setCompoundDrawables(null, icon, null, null)
        // the icon style shows no label, but says it to accessibility
        view.text = if (definition.style == ActionViewStyle.Icon) "" else style.label
        view.contentDescription = style.label
        view.isEnabled = style.enabled && !definition.inProgress
        view.isActivated = style.active
        view.alpha = if (style.appliedAlpha || !view.isEnabled) 0.5f else 1f
    }
}
