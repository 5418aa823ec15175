/*
 * Holds the API version, event code and SSO credentials together.
 */
package com.pritelor.proxy.retrofit

data class ProxyApiConfigInfo(
    val version: String,
    val eventCode: String,
    val ssoId: String,
    val ssoToken: String
)
