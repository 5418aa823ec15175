package app.match.model

/** A filler of a section's row: shows as the wrapped model, and stands for no object of its own. */
class ViewModelWrapper(private val wrapped: MatchViewModel) : MatchViewModel by wrapped {

    override val isSerialized: Boolean
        get() = false
}
