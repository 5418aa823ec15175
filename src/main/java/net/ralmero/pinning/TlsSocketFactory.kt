/*
 * Every createSocket overload builds its socket through the delegate and passes it to configure,
 * which applies specs before the socket is returned, while the cipher-suite queries go straight to
 * the delegate.
 */
package net.ralmero.pinning

import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

/**
 * Sockets from a TLS SSLContext that trusts through trustManagers (no client key), each with specs
 * applied before it is handed out.
 */
class TlsSocketFactory(trustManagers: Array<TrustManager>, private val specs: TlsSpecs) : SSLSocketFactory() {
    private val delegate: SSLSocketFactory = SSLContext.getInstance("TLS").apply {
        // The null SecureRandom makes the context use the provider's default source of randomness.
        init(null, trustManagers, null)
    }.socketFactory

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    /**
     * An unconnected socket still gets specs here, before any connect.
     */
    override fun createSocket(): Socket = configure(delegate.createSocket())

    /**
     * This overload layers TLS over an existing socket, such as one already connected through a
     * proxy.
     */
    override fun createSocket(socket: Socket?, host: String?, port: Int, autoClose: Boolean): Socket =
        configure(delegate.createSocket(socket, host, port, autoClose))

    override fun createSocket(host: String?, port: Int): Socket = configure(delegate.createSocket(host, port))

    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket =
        configure(delegate.createSocket(host, port, localHost, localPort))

    override fun createSocket(host: InetAddress?, port: Int): Socket = configure(delegate.createSocket(host, port))

    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket =
        configure(delegate.createSocket(address, port, localAddress, localPort))

    // The handshake has not started yet: it waits for the first read, write or startHandshake.
    private fun configure(socket: Socket): Socket {
        try {
            // A socket that isn't an SSLSocket is returned without specs.
            if (socket is SSLSocket) {
                specs.applyTo(socket)
            }
            return socket
        } catch (e: IOException) {
            // Closing before rethrowing keeps a socket that failed to configure from staying open
            // with no owner.
            socket.close()
            throw e
        }
    }
}
