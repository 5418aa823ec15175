/*
 * IOException subtype raised when no cluster group value can be found for the proxy headers.
 */
package com.pritelor.proxy.data

import java.io.IOException

class MissingClusterGroupException @JvmOverloads constructor(message: String? = null, reason: Throwable? = null) : IOException(message, reason)
