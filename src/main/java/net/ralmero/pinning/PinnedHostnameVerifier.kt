/*
 * Adds a host-pattern check to OkHttp's certificate-based hostname check; the pattern is either an
 * exact host or one leading "*." wildcard covering a single label.
 */
package net.ralmero.pinning

import okhttp3.internal.tls.OkHostnameVerifier
import java.util.Locale
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

/**
 * A host passes only when OkHostnameVerifier accepts it and it also matches pattern.
 */
class PinnedHostnameVerifier(private val pattern: String) : HostnameVerifier {

    private fun matchesPattern(hostname: String, pattern: String): Boolean {
        // Empty names, a leading dot or a trailing ".." on either side are rejected before any
        // comparison.
        if (hostname.isEmpty() || hostname[0] == '.' ||
            hostname.endsWith("..") || pattern.isEmpty() || pattern[0] == '.' || pattern.endsWith("..")
        ) {
            return false
        } else {
            var hostname = hostname
            // Appending a final dot to both sides makes "a.example" and "a.example." compare
            // equal.
            if (!hostname.endsWith(".")) {
                hostname = "$hostname."
            }
            val pattern1 = if (pattern.endsWith(".")) pattern else "$pattern."
            // Only the pattern is lowercased, so a hostname containing uppercase letters cannot
            // match.
            val pattern = pattern1.toLowerCase(Locale.US)
            if (!pattern.contains("*")) {
                return hostname == pattern
            } else {
                // Only a single leading "*." is allowed; patterns like "a*.example" or
                // "*.*.example" return false.
                return if (pattern.startsWith("*.") && pattern.indexOf('*', 1) == -1) {
                    if (hostname.length < pattern.length) {
                        false
                    } else if ("*." == pattern) {
                        false
                    } else {
                        val suffix = pattern.substring(1)
                        if (!hostname.endsWith(suffix)) {
                            false
                        } else {
                            // The wildcard may only stand for a single label in front of the suffix
                            val suffixStartIndexInHostname = hostname.length - suffix.length
                            // Example: "api.primary.example." against "*.primary.example." leaves
                            // suffix ".primary.example." starting at index 3 with one label before
                            // it, so it matches; "a.api.primary.example." does not.
                            suffixStartIndexInHostname <= 0 || hostname.lastIndexOf(
                                46.toChar(),
                                suffixStartIndexInHostname - 1
                            ) == -1
                        }
                    }
                } else {
                    false
                }
            }
        }
    }

    override fun verify(hostname: String, session: SSLSession): Boolean {
        // && short-circuits, so the pattern is only checked after OkHttp accepts the certificate.
        return OkHostnameVerifier.verify(hostname, session) && matchesPattern(hostname, this.pattern)
    }
}
