/*
 * Wraps the platform's default extended X509 trust manager and adds a pin check on top of it.
 * Every client and server check, in its plain, Socket and SSLEngine forms, first delegates to the
 * system manager and only then passes the same chain and the constructor's hashes to
 * PinValidator.validate. The system manager is looked up once when the object is built and is
 * shared with the PinValidator. Construction therefore fails at once if the platform does not
 * supply exactly one extended manager.
 */
package net.ralmero.pinning

import java.net.Socket
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLEngine
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509ExtendedTrustManager

class PinnedExtTrustManager(private val hashes: Array<String>) : X509ExtendedTrustManager() {
    /**
     * Declared before pinChecker because Kotlin runs property initializers in declaration order,
     * and PinValidator receives this manager in its constructor.
     */
    private val systemTrustManager = loadSystemTrustManager()
    private val pinChecker: PinValidator = PinValidator(systemTrustManager)

    private fun loadSystemTrustManager(): X509ExtendedTrustManager {
        try {
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the platform's default CA store.
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers
            // Exactly one manager of the extended type is required: two managers, or one plain
            // X509TrustManager, throw IllegalStateException, which the catch below does not
            // intercept.
            if (trustManagers.size != 1 || trustManagers[0] !is X509ExtendedTrustManager) {
                throw IllegalStateException("Unexpected default trust managers:" + trustManagers.contentToString())
            } else {
                return trustManagers[0] as X509ExtendedTrustManager
            }
        } catch (e: GeneralSecurityException) {
            throw SecurityException("No System TLS", e)
        }
    }

    @Throws(CertificateException::class)
    override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?, socket: Socket?) {
        // If the system check throws, validate never runs, so the pin check only sees chains the
        // platform already accepted.
        try {
            systemTrustManager.checkClientTrusted(chain, authType, socket)
            pinChecker.validate(chain, hashes)
        } catch (e: Exception) {
            throw CertificateException(e)
        }
    }

    @Throws(CertificateException::class)
    override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?) {
        try {
            systemTrustManager.checkClientTrusted(chain, authType)
            pinChecker.validate(chain, hashes)
        } catch (e: Exception) {
            throw CertificateException(e)
        }
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?, socket: Socket?) {
        try {
            systemTrustManager.checkServerTrusted(chain, authType, socket)
            pinChecker.validate(chain, hashes)
        } catch (e: Exception) {
            throw CertificateException(e)
        }
    }

    @Throws(CertificateException::class)
    override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?, engine: SSLEngine?) {
        try {
            systemTrustManager.checkClientTrusted(chain, authType, engine)
            pinChecker.validate(chain, hashes)
        } catch (e: Exception) {
            throw CertificateException(e)
        }
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?) {
        try {
            systemTrustManager.checkServerTrusted(chain, authType)
            pinChecker.validate(chain, hashes)
        } catch (e: Exception) {
            throw CertificateException(e)
        }
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?, engine: SSLEngine?) {
        try {
            systemTrustManager.checkServerTrusted(chain, authType, engine)
            pinChecker.validate(chain, hashes)
        } catch (e: Exception) {
            throw CertificateException(e)
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        val acceptedIssuers = systemTrustManager.acceptedIssuers
        return acceptedIssuers
    }
}
