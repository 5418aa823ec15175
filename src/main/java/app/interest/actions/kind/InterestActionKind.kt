package app.interest.actions.kind

/**
 * What an interest action's button can do now: StandardAction shows a placeholder, DisabledAction
 * shows the action busy; an action with no kind shows its plain button.
 */
sealed interface InterestActionKind

object StandardAction : InterestActionKind

object DisabledAction : InterestActionKind
