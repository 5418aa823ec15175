package core.encryption

import android.annotation.TargetApi
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * Generates 256-bit AES keys for CBC mode with PKCS7 padding in the Android keystore
 * on Android Marshmallow (API 23) or higher.
 */
@TargetApi(Build.VERSION_CODES.M)
class AndroidKeyGenerator : SecureKeyGenerator {

    override fun generateKey(alias: String): SecretKey {
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")

        // Limits the key to encrypt and decrypt with CBC and PKCS7. A Cipher asking for another
        // mode or padding is rejected when it is initialized.
        val builder = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT.or(KeyProperties.PURPOSE_DECRYPT))
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setKeySize(256)

        generator.init(builder.build())
        // The key material stays inside the Android keystore. The returned key is only a handle to
        // it.
        return generator.generateKey()
    }
}
