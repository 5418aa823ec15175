package com.pritelor.proxy.websurvey

import g.c.weltera.WelteRaComponent
import g.c.weltera.model.WelteRaRepository

/**
 * The web surveys screen of the proxy server: the attendee's surveys come from
 * GET v1/weltera/{event_code} ([ProxyWebSurveyRepository]); the screen opens at "/weltera".
 */
open class ProxyWebSurveyComponent : WelteRaComponent {

    private val surveys: WelteRaRepository by lazy { ProxyWebSurveyRepository() }

    override fun initialize() {
    }

    override fun getRepository(): WelteRaRepository = surveys

    override fun getPath(): String = PATH

    companion object {
        const val PATH = "/weltera"
    }
}
