package net.ralmero.pinning

import javax.net.ssl.SSLException
import javax.net.ssl.SSLSocket

/**
 * The TLS versions a socket may use. TlsSocketFactory applies them to every socket it makes.
 */
class TlsSpecs(private val protocols: List<String>) {

    /**
     * Enables exactly those of protocols that the socket supports, so a version that is supported
     * but off by default is turned on. A socket that supports none of them is refused.
     */
    @Throws(SSLException::class)
    fun applyTo(socket: SSLSocket) {
        val supported = socket.supportedProtocols
        val enabled = protocols.filter { it in supported }
        if (enabled.isEmpty()) {
            throw SSLException("None of $protocols is supported, only " + supported.contentToString())
        }
        socket.enabledProtocols = enabled.toTypedArray()
    }

    object ModernSpecs {
        // TLS 1.3 where the platform has it (API 29), else TLS 1.2; SSL 3, TLS 1.0 and 1.1 stay off.
        fun defaultSpecs(): TlsSpecs = TlsSpecs(listOf("TLSv1.3", "TLSv1.2"))
    }
}
