/*
 * Keeps hostname pins and hands out a TLS socket factory and a hostname verifier for each one.
 * Callers look a pin up with findMatchingPin and pass it to getSocketFactory and
 * getHostnameVerifier. Those two build their object on first use and cache it per pin. Pins
 * compare by hostname alone, so both caches are keyed by the hostname pattern, not by the hashes.
 */
package net.ralmero.pinning

import android.os.Build
import core.AppComponent
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

class SslPinningRegistry : AppComponent {
    /**
     * Insertion order is the search order used by findMatchingPin.
     */
    private val pins = LinkedHashSet<Pin>()
    private val socketFactories = LinkedHashMap<Pin, SSLSocketFactory>()
    private val hostnameVerifiers = LinkedHashMap<Pin, HostnameVerifier>()

    override fun initialize() {
        with(this) {
            register(
                createPin(
                    "*.primary.example",
                    "sha256/Ko8tivDrEjiY90yGasP6ZpBU4jwXvHqVvQI0GS3GNdA=",
                    "sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI=",
                    "sha256/grX4Ta9HpZx6tSHkmCrvpApTQGo67CYDnvprLg5yRME="
                )
            )
            register(
                createPin(
                    "*.secondary.example",
                    "sha256/lCppFqbkrlJ3EcVFAkeip0+44VaoJUymbnOaEUk7tEU="
                )
            )
            register(
                createPin(
                    "*.tertiary.example",
                    "sha256/Ko8tivDrEjiY90yGasP6ZpBU4jwXvHqVvQI0GS3GNdA=",
                    "sha256/Vjs8r4z+80wjNcr1YKepWQboSIRi63WsWXhIMN+eWys="
                )
            )
        }
    }

    // Returns the first exact match, otherwise the last matching wildcard pin.
    fun findMatchingPin(hostname: String): Pin? {
        // Stays null when no pin matches the hostname.
        var matchingPin: Pin? = null

        for (pin in pins) {
            if (pin.matchesHostname(hostname)) {
                matchingPin = pin
                if (!pin.isWildcard()) {
                    break
                }
            }
        }

        return matchingPin
    }

    // Registering an equal pin again replaces it and moves it to the end.
    fun register(pin: Pin) {
        // A LinkedHashSet keeps the old element on a duplicate add, so remove and re-add are
        // needed to store the new instance.
        if (!pins.add(pin)) {
            pins.remove(pin)
            pins.add(pin)
        }
    }

    fun getPins(): List<Pin> {
        // Returns a copy; changing it does not affect the registry.
        return pins.toList()
    }

    fun createPin(hostname: String, vararg hashes: String): Pin {
        return Pin(hostname, "", *hashes)
    }

    fun getSocketFactory(pin: Pin): SSLSocketFactory {
        // The first call for a hostname builds the factory from that pin's hashes; later calls
        // reuse it.
        val sslSocketFactory = socketFactories[pin] ?: createTlsSocketFactory(pin.getSha256Hashes()).also { sslSocketFactory ->
            socketFactories[pin] = sslSocketFactory
        }
        return sslSocketFactory
    }

    private fun pinnedTrustManager(pinHashes: Array<String>): TrustManager {
        // API 24 (N) and newer get the extended trust manager; older versions get the plain one.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            PinnedExtTrustManager(pinHashes)
        } else {
            PinnedTrustManager(pinHashes)
        }
    }

    private fun createTlsSocketFactory(pinHashes: Array<String>) =
        TlsSocketFactory(
            arrayOf(pinnedTrustManager(pinHashes)),
            TlsSpecs.ModernSpecs.defaultSpecs()
        )

    fun getHostnameVerifier(pin: Pin): HostnameVerifier {
        return hostnameVerifiers[pin] ?: PinnedHostnameVerifier(pin.getHostname()).also {
            hostnameVerifiers[pin] = it
        }
    }

    class Pin(private val hostname: String, assetFile: String, vararg sha256: String) {
        /**
         * Hashes are stored with a "sha256/" prefix, added when missing: "abc=" becomes
         * "sha256/abc=".
         */
        private val sha256Hashes = sha256.map { hash ->
            if (hash.startsWith("sha256/")) hash else "sha256/$hash"
        }.toTypedArray()

        fun getSha256Hashes(): Array<String> = sha256Hashes
        fun getHostname(): String = hostname

        fun isWildcard(): Boolean = hostname.startsWith("*")

        /**
         * Equality ignores the hashes, so pins for the same hostname count as one in the set and
         * in both caches.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as Pin

            return hostname == other.hostname
        }

        override fun hashCode(): Int {
            return hostname.hashCode()
        }

        fun matchesHostname(hostname: String): Boolean {
            if (isWildcard()) {
                // Compare everything from the first dot with the pattern after its leading '*'
                val i1 = hostname.indexOf('.', 0)
                // Example: for pattern "*.primary.example" (17 chars) and "api.primary.example"
                // (19), the first dot is at 3 and 19 - 2 = 17. ".primary.example" then matches
                // from pattern index 1, so the result is true. "a.b.primary.example" fails the
                // length test, and a name without a dot gives a negative offset and false.
                if (hostname.length - (i1 - 1) == this.hostname.length) {
                    if (hostname.regionMatches(i1, this.hostname, 1, this.hostname.length - 1))
                        return true
                }
            } else {
                // Exact pins compare case-sensitively, with no trailing-dot handling.
                return hostname == this.hostname
            }

            return false
        }
    }
}
