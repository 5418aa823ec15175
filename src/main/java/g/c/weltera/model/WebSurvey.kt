package g.c.weltera.model

/**
 * A web survey
 *
 * @property isComplete True if the survey is complete
 */
data class WebSurvey(val title: String, val isComplete: Boolean, val url: String)
