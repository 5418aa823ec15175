package g.c.weltera.model

import i.a.h_2

/**
 * Repository for web surveys
 *
 */
interface WelteRaRepository {

    /**
     * Emits [WebSurvey] items
     */
    val surveys: h_2<WebSurvey>
}
