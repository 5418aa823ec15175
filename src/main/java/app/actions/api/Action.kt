package app.actions.api

/**
 * The name most callers use for [ActionModel]: one action of an object, with its type and the
 * identifier of the object it belongs to.
 */
typealias Action = ActionModel
