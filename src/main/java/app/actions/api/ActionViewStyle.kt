/*
 * The presentation styles passed in when building an action's view definition.
 */
package app.actions.api

enum class ActionViewStyle {
    Icon, Small, Large
}
