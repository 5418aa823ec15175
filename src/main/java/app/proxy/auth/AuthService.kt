/*
 * Contract for a suspending username/password login that returns success, user id and token.
 */
package app.proxy.auth

interface AuthService {
  suspend fun login(username: String, password: String): LoginResponse

  data class LoginResponse(
    val success: Boolean,
    val userId: String,
    val userToken: String
  )
}
