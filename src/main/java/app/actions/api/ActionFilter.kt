/*
 * Pairs an action type with a predicate that decides which actions pass.
 */
package app.actions.api

open class ActionFilter(val actionType: ActionType, val function: (ActionModel) -> Boolean)
