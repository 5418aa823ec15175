/*
 * Holds the index value a menu item gets when none is given.
 */
package app.navigation.menu

val DEFAULT_INDEX = -1
