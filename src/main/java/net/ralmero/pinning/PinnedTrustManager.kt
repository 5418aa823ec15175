/*
 * Plain X509TrustManager variant of the same pin check, which SslPinningRegistry uses below API
 * level N. Each client or server check runs on the platform default manager first, and only then
 * does PinValidator.validate run with the constructor's hashes.
 */
package net.ralmero.pinning

import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class PinnedTrustManager(private val hashes: Array<String>) : X509TrustManager {
    private val systemTrustManager = loadSystemTrustManager()
    /**
     * Built after systemTrustManager because property initializers run in declaration order.
     */
    private val pinChecker: PinValidator = PinValidator(systemTrustManager)

    private fun loadSystemTrustManager(): X509TrustManager {
        try {
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers
            // Construction fails with IllegalStateException unless the factory yields exactly one
            // X509TrustManager.
            if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
                throw IllegalStateException("Unexpected default trust managers:" + trustManagers.contentToString())
            } else {
                return trustManagers[0] as X509TrustManager
            }
        } catch (e: GeneralSecurityException) {
            throw SecurityException("No System TLS", e)
        }
    }

    @Throws(CertificateException::class)
    override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String) {
        try {
            systemTrustManager.checkClientTrusted(chain, authType)
            // Reached only when the system check returned normally.
            pinChecker.validate(chain, hashes)
        } catch (e: Exception) {
            throw CertificateException(e)
        }
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String) {
        try {
            systemTrustManager.checkServerTrusted(chain, authType)
            pinChecker.validate(chain, hashes)
        } catch (e: Exception) {
            throw CertificateException(e)
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        // Pinning adds no issuers; the system list is returned unchanged.
        val acceptedIssuers = systemTrustManager.acceptedIssuers
        return acceptedIssuers
    }
}
