package core.encryption

import javax.crypto.SecretKey

/**
 * Provides keys.
 */
interface SecureKeyProvider {

    /**
     * Gets the encryption key under the given alias.
     *
     * @param alias the key alias
     * @return the key or null if it doesn't exist
     */
    fun getKey(alias: String): SecretKey?
}
