package com.pritelor.auth.authentication

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * What a sign-in screen talks to: checks the credentials the user typed, or hears that the user
 * closed the screen without signing in.
 */
interface Authenticator {
    /** Emits once whether the credentials were accepted, then completes. */
    fun authenticate(username: String, password: String): Observable<Boolean>

    /** Tells the waiting sign-in that the user cancelled it. */
    fun userCancelled(): Completable
}
