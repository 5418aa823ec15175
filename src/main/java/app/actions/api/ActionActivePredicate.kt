package app.actions.api

/**
 * The name the agenda and registration use for [ActionFilter]: an action type with the predicate
 * that tells whether an action of that type is active.
 */
typealias ActionActivePredicate = ActionFilter
