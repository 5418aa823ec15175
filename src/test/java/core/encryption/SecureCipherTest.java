/*
 * Tests the cipher's round trip with a freshly generated 256-bit AES key and a supplier that hands
 * out AES/CBC/PKCS5Padding ciphers. Encrypting the same text twice must give different strings,
 * both must decrypt back, and a string without an IV prefix must be refused.
 */
package core.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cipher that keeps the app's secrets in prefs: IV-prefixed round trip, and input without an IV refused. */
@RunWith(RobolectricTestRunner.class)
public class SecureCipherTest {

    @Test
    public void encryptsWithFreshIvAndDecryptsBack() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        SecureCipher cipher = new SecureCipher(() -> {
            try {
                return Cipher.getInstance("AES/CBC/PKCS5Padding");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        String first = cipher.encrypt("database key", key);
        String second = cipher.encrypt("database key", key);

        // With equal plaintext and key, different outputs show that each encrypt call uses its own
        // IV.
        assertNotEquals(first, second);
        assertEquals("database key", cipher.decrypt(first, key));
        assertEquals("database key", cipher.decrypt(second, key));
        // A value with no IV prefix must fail with IllegalArgumentException rather than decrypt to
        // something.
        assertThrows(IllegalArgumentException.class, () -> cipher.decrypt("no-iv-here", key));
    }
}
