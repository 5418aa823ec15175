package app.auth.okta.jwt

import android.util.Base64
import com.okta.jwt.JwtVerificationException
import org.json.JSONObject
import java.math.BigInteger
import java.net.URL
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.RSAPublicKeySpec

/**
 * Builds the checker of the Okta tokens: a token must be an RS256 JWT signed by one of the
 * issuer's keys (the JSON web key set at `<issuer>/v1/keys`, as Okta serves it), issued by the
 * issuer, not expired, and meant for the audience (an access token) or the client (an id token,
 * whose nonce must also be the one the sign-in sent).
 */
class JwtVerifierBuilder {
    private var issuer = ""
    private var audience = ""
    private var clientId = ""

    fun setIssuer(issuer: String) = apply { this.issuer = issuer.trimEnd('/') }
    fun setAudience(audience: String) = apply { this.audience = audience }
    fun setClientId(clientId: String) = apply { this.clientId = clientId }

    fun build(): JwtParser = object : JwtParser {
        private val keys = HashMap<String, PublicKey>()

        override fun parse(idToken: String): JwtClaims? = verify(idToken, audience, null)

        override fun parse(idToken: String, nonce: String): JwtClaims? = verify(idToken, clientId, nonce)

        private fun verify(token: String, expectedAudience: String, nonce: String?): JwtClaims {
            val parts = token.split('.')
            if (parts.size != 3) throw JwtVerificationException("Not a signed JWT")
            val header = JSONObject(String(decode(parts[0]), Charsets.UTF_8))
            val claims = JSONObject(String(decode(parts[1]), Charsets.UTF_8))
            if (header.optString("alg") != "RS256") throw JwtVerificationException("Unexpected algorithm " + header.optString("alg"))
            val signature = Signature.getInstance("SHA256withRSA")
            signature.initVerify(key(header.optString("kid")))
            signature.update("${parts[0]}.${parts[1]}".toByteArray(Charsets.US_ASCII))
            if (!signature.verify(decode(parts[2]))) throw JwtVerificationException("Bad signature")
            if (claims.optString("iss") != issuer) throw JwtVerificationException("Issuer mismatch")
            val audiences = claims.optJSONArray("aud")?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: listOf(claims.optString("aud"))
            if (expectedAudience !in audiences) throw JwtVerificationException("Audience mismatch")
            val expires = if (claims.has("exp")) claims.getLong("exp") else null
            if (expires != null && expires * 1000 < System.currentTimeMillis()) throw JwtVerificationException("Token expired")
            if (nonce != null && claims.optString("nonce") != nonce) throw JwtVerificationException("Nonce mismatch")
            val map = claims.keys().asSequence().associateWith { claims.get(it) }
            return DefaultJwt(token, if (claims.has("iat")) claims.getLong("iat") else null, expires, map)
        }

        private fun key(kid: String): PublicKey = synchronized(keys) {
            keys[kid] ?: run {
                val set = JSONObject(URL("$issuer/v1/keys").readText()).getJSONArray("keys")
                for (i in 0 until set.length()) {
                    val jwk = set.getJSONObject(i)
                    if (jwk.optString("kty") == "RSA") {
                        keys[jwk.optString("kid")] = KeyFactory.getInstance("RSA").generatePublic(
                            RSAPublicKeySpec(BigInteger(1, decode(jwk.getString("n"))), BigInteger(1, decode(jwk.getString("e")))))
                    }
                }
                keys[kid] ?: throw JwtVerificationException("No key $kid at the issuer")
            }
        }

        private fun decode(part: String) = Base64.decode(part, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
