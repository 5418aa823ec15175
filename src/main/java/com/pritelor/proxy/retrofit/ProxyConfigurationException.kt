package com.pritelor.proxy.retrofit

/**
 * The proxy server can't be called as configured: a value it needs (such as the event code) is
 * missing.
 */
class ProxyConfigurationException(message: String) : IllegalStateException(message)
