package app.remote.model

/**
 * A session feature as SessionFeatureApi fetches it (v1/{cluster}/{appcode}/{event}/{feature}).
 * Nothing reads its fields yet.
 */
class SessionFeatureResponse
