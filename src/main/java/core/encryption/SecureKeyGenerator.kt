package core.encryption

import javax.crypto.SecretKey

/**
 * Generates keys.
 */
interface SecureKeyGenerator {

    /**
     * Generates a secret key with the given alias.
     *
     * @param alias the key alias
     * @return the generated key
     */
    fun generateKey(alias: String): SecretKey
}
