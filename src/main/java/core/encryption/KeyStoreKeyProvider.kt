package core.encryption

import android.annotation.TargetApi
import android.os.Build
import java.security.KeyStore
import javax.crypto.SecretKey

/**
 * Provides keys from the Android keystore on Android Marshmallow (API 23) or
 * higher.
 *
 * @param keyStore the key store to read keys from, by default the loaded Android keystore
 */
@TargetApi(Build.VERSION_CODES.M)
class KeyStoreKeyProvider(
        private val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore").apply {
            /**
             * The Android keystore must be loaded before it can be queried. It takes no stream or
             * password.
             */
            load(null)
        }
) : SecureKeyProvider {

    /**
     * Returns the key under the alias, or null if it is missing or not a secret key.
     */
    override fun getKey(alias: String): SecretKey? {
        // Entries have no password. The as? cast gives null for a missing alias or a non-secret
        // entry.
        return keyStore.getKey(alias, null) as? SecretKey
    }
}
