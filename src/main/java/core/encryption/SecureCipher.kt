package core.encryption

import android.util.Base64
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * Performs symmetric encryption and decryption with the given cipher.
 *
 * The IV is persisted in this way: `Base64(IV) + ":" + Base64(ciphertext)`
 */
class SecureCipher(cipherLazy: () -> Cipher) {
    /**
     * Creates the cipher lazily on first use.
     */
    private val cipher: Cipher by lazy { cipherLazy() }

    /**
     * Decrypts text with the given key.
     *
     * @param data the text to decrypt
     * @param key the key used to decrypt the data
     * @return the decrypted text
     */
    @Synchronized
    @Throws(InvalidAlgorithmParameterException::class, InvalidKeyException::class, BadPaddingException::class,
            IllegalBlockSizeException::class)
    /**
     * Synchronized because the shared Cipher holds state between init and doFinal, so calls from
     * other threads must not interleave.
     */
    fun decrypt(data: String, key: SecretKey): String {
        // Base64 never contains ':', so valid input splits into exactly two parts. Empty or
        // colon-free input gives one part and is rejected.
        val parts = data.split(':')
        if (parts.size != 2) {
            throw IllegalArgumentException("Invalid data to decrypt, no initialization vector (IV) found")
        }

        val iv = Base64.decode(parts[0], Base64.NO_WRAP)
        val cipherText = Base64.decode(parts[1], Base64.NO_WRAP)

        // Decryption needs the same IV that encrypt stored as the prefix.
        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
        val decrypted = cipher.doFinal(cipherText)

        return String(decrypted, Charsets.UTF_8)
    }

    /**
     * Encrypts text with the given key.
     *
     * @param data the text to encrypt
     * @param key the key used to encrypt the data
     * @return the encrypted text
     */
    @Synchronized
    @Throws(InvalidKeyException::class, BadPaddingException::class, IllegalBlockSizeException::class)
    fun encrypt(data: String, key: SecretKey): String {
        // No IV is passed, so the cipher picks one here. It is read back below and stored with the
        // ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE, key)

        val iv = Base64.encodeToString(cipher.iv, Base64.NO_WRAP)
        val bytes = data.toByteArray(Charsets.UTF_8)
        val cipherText = Base64.encodeToString(cipher.doFinal(bytes), Base64.NO_WRAP)

        return iv + ":" + cipherText
    }
}
