package core.encryption

import android.content.Context
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException

/**
 * Manages secure data encryption and decryption.
 *
 * This class is safe for use by multiple threads. Methods [decrypt] and [encrypt]
 * are blocking and are mutually synchronized.
 *
 * If multiple [SecureEncryptor] instances are created to use the same [keyAlias]
 * should understand that each instance will have their own locking scope and there
 * is no guarantee on the thread safety of data operations among instances.
 *
 * @param context the application context
 * @param keyAlias the key alias to identify a previously generated secret key
 */
class SecureEncryptor(context: Context, private val keyAlias: String) {
    private val secureKeyProvider: SecureKeyProvider
    private val secureKeyGenerator: SecureKeyGenerator
    private var secureCipher: SecureCipher

    init {
        // Failing to update the provider is not fatal. Construction goes on with the provider
        // already installed.
        try {
            // Update the security provider if possible
            ProviderInstaller.installIfNeeded(context)
        } catch (e: GooglePlayServicesRepairableException) {
            // Ignored
        } catch (e: GooglePlayServicesNotAvailableException) {
            // Ignored
        }

        secureKeyProvider = KeyStoreKeyProvider()
        secureKeyGenerator = AndroidKeyGenerator()
        // The transformation must match the CBC mode and PKCS7 padding the key is restricted to,
        // or cipher init fails. The Cipher is only created on the first encrypt or decrypt.
        secureCipher = SecureCipher { Cipher.getInstance("AES/CBC/PKCS7Padding") }

        // Generate a key for the alias if none exists yet
        if (secureKeyProvider.getKey(keyAlias) == null) {
            // The returned key is discarded. Each call later fetches it by alias from the
            // keystore.
            secureKeyGenerator.generateKey(keyAlias)
        }
    }

    /**
     * Decrypts text.
     *
     * @param data the text to decrypt
     * @return the decrypted text
     */
    @Synchronized
    @Throws(InvalidKeyException::class, InvalidAlgorithmParameterException::class, BadPaddingException::class,
            IllegalBlockSizeException::class)
    /**
     * Locks this instance, then SecureCipher locks itself, always in that order.
     */
    fun decrypt(data: String): String {
        // The key is looked up on every call, so a key removed after construction gives
        // InvalidKeyException.
        val key = secureKeyProvider.getKey(keyAlias) ?: throw InvalidKeyException("No valid key found")
        return secureCipher.decrypt(data, key)
    }

    /**
     * Encrypts text.
     *
     * @param data the text to encrypt
     * @return the encrypted text
     */
    @Synchronized
    @Throws(InvalidKeyException::class, BadPaddingException::class, IllegalBlockSizeException::class)
    fun encrypt(data: String): String {
        val key = secureKeyProvider.getKey(keyAlias) ?: throw InvalidKeyException("No valid key found")
        return secureCipher.encrypt(data, key)
    }
}
