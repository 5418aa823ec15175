package core.user

/**
 * A user signed in to the backend, with the session's access token that authorizes the user's
 * requests.
 */
class User(val accessToken: String)
