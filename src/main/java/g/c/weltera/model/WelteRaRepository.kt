package g.c.weltera.model

import io.reactivex.Flowable

/**
 * Repository for web surveys
 *
 */
interface WelteRaRepository {

    /**
     * Emits [WebSurvey] items
     */
    val surveys: Flowable<WebSurvey>
}
