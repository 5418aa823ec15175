package net.ralmero.pinning

import android.util.Base64
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

/**
 * The pin check behind PinnedTrustManager and PinnedExtTrustManager. A pin is "sha256/" and the
 * base64 SHA-256 hash of a certificate's public key (its SubjectPublicKeyInfo). Only certificates
 * on the signing path from the leaf count, so a pinned certificate that is merely sent along in
 * the chain does not pass. The path may end in one of trustManager's accepted issuers that the
 * server left out, usually the root.
 */
class PinValidator(private val trustManager: X509TrustManager) {

    @Throws(CertificateException::class)
    fun validate(chain: Array<X509Certificate>?, hashes: Array<String>) {
        if (chain.isNullOrEmpty()) {
            throw CertificateException("No certificate chain to check pins against")
        }
        val path = signingPath(chain)
        if (path.none { pinOf(it) in hashes }) {
            throw CertificateException("No pinned key in chain " + path.joinToString { pinOf(it) })
        }
    }

    // From the leaf, each step takes the certificate, from the chain or the trusted issuers, that
    // signed the last one. The path ends at a self-signed certificate or where no issuer is found.
    private fun signingPath(chain: Array<X509Certificate>): List<X509Certificate> {
        val candidates = chain.drop(1) + trustManager.acceptedIssuers
        val path = mutableListOf(chain[0])
        while (path.size <= candidates.size && !signedBy(path.last(), path.last())) {
            val issuer = candidates.firstOrNull { it !in path && signedBy(path.last(), it) } ?: break
            path.add(issuer)
        }
        return path
    }

    private fun signedBy(certificate: X509Certificate, issuer: X509Certificate): Boolean {
        if (certificate.issuerX500Principal != issuer.subjectX500Principal) {
            return false
        }
        return try {
            certificate.verify(issuer.publicKey)
            true
        } catch (e: GeneralSecurityException) {
            false
        }
    }

    private fun pinOf(certificate: X509Certificate): String {
        val hash = MessageDigest.getInstance("SHA-256").digest(certificate.publicKey.encoded)
        return "sha256/" + Base64.encodeToString(hash, Base64.NO_WRAP)
    }
}
