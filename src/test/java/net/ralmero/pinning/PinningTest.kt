/*
 * Tests pin validation and host pin lookup with throwaway EC certificates: root signs itself and
 * leaf, while other is self-signed with unrelated keys. A pin is "sha256/" plus the Base64 SHA-256
 * of a certificate's encoded public key. The validator wraps a trust manager that accepts every
 * chain and offers root as its only accepted issuer, so the pin checks alone decide each outcome.
 */
package net.ralmero.pinning

import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.Date
import javax.net.ssl.X509TrustManager
import javax.security.auth.x500.X500Principal
import org.bouncycastle.x509.X509V1CertificateGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Pins hold only on the chain's signing path (a left-out root counts); exact host pins beat wildcards. */
@RunWith(RobolectricTestRunner::class)
class PinningTest {
    private val rootKeys = keys()
    private val root = cert("CN=root", rootKeys, rootKeys)
    private val leaf = cert("CN=leaf", keys(), rootKeys)
    private val other = cert("CN=other", keys(), keys())
    private val validator = PinValidator(object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?) {}
        override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?) {}
        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf(root)
    })

    @Test
    fun chainPassesOnlyWithPinnedKeyOnItsSigningPath() {
        validator.validate(arrayOf(leaf), arrayOf(pin(leaf)))
        // This passes even though the chain holds only leaf, because root, which
        // getAcceptedIssuers offers, counts as being on the signing path and its pin matches; the
        // unrelated pin is ignored.
        validator.validate(arrayOf(leaf), arrayOf(pin(other), pin(root)))
        // This fails because no pinned key lies on leaf's path.
        assertThrows(CertificateException::class.java) { validator.validate(arrayOf(leaf), arrayOf(pin(other))) }
        // other is sent along but did not sign leaf
        assertThrows(CertificateException::class.java) { validator.validate(arrayOf(leaf, other), arrayOf(pin(other))) }
    }

    @Test
    fun exactHostBeatsWildcard() {
        val registry = SslPinningRegistry()
        registry.initialize()
        registry.register(registry.createPin("api.primary.example", pin(leaf)))
        assertEquals("api.primary.example", registry.findMatchingPin("api.primary.example")!!.getHostname())
        // Only the exact host is registered here, so the wildcard pin comes from initialize(). The
        // wildcard covers one extra label only, so a.b.primary.example matches nothing.
        assertEquals("*.primary.example", registry.findMatchingPin("www.primary.example")!!.getHostname())
        assertNull(registry.findMatchingPin("a.b.primary.example"))
        // the pinned trust manager finds the platform's one and the factory makes sockets
        registry.getSocketFactory(registry.findMatchingPin("api.primary.example")!!).createSocket().close()
    }

    private fun keys(): KeyPair = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()

    private fun cert(subject: String, keys: KeyPair, issuer: KeyPair): X509Certificate = X509V1CertificateGenerator().run {
        setSerialNumber(BigInteger.ONE)
        setSubjectDN(X500Principal(subject))
        // A self-signed certificate names itself as issuer, and every other one names CN=root,
        // which includes other, whose issuer keys are not root's.
        setIssuerDN(X500Principal(if (issuer === keys) subject else "CN=root"))
        setNotBefore(Date(0))
        // The certificate is valid from the epoch until one day (86,400,000 ms) after the test
        // starts.
        setNotAfter(Date(System.currentTimeMillis() + 86_400_000))
        setPublicKey(keys.public)
        setSignatureAlgorithm("SHA256withECDSA")
        generate(issuer.private)
    }

    private fun pin(cert: X509Certificate) =
        "sha256/" + Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(cert.publicKey.encoded))
}
