/*
 * Reads an account's stored AppAuth AuthState from the database DAO, either returning its saved
 * access token as-is or getting a fresh one and writing the updated state back. AuthCallback turns
 * AppAuth's callback into a coroutine resume, so the refresh path suspends until the token action
 * finishes.
 */
package app.auth

import android.content.Context
import app.auth.store.AuthDao
import app.auth.store.AuthEntity
import jp.co.weltalin.auth.internal.AuthDatabase
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationService
import kotlinx.coroutines.flow.firstOrNull

/**
 * Token client using Google service.
 */
class GoogleTokenClient(
    context: Context
) : TokenClient {

    private val store: AuthDao = AuthDatabase.getInstance(context).getDao()

    private val authService: AuthorizationService

    init {
        authService = AuthorizationService(context)
    }

    override suspend fun getNewAccessToken(accountName: String): String? {
        // The DAO returns a Flow, so only its first emission is used; with no stored row the
        // method returns null and attempts no refresh.
        val authEntity = store.findByAccountName(accountName).firstOrNull() ?: return null
        val authState = AuthState.jsonDeserialize(authEntity.authStateJson)

        // A failed refresh resumes with null
        val accessToken = suspendCoroutine<String?> {
            // The callback receives the current token, or one obtained through authService when
            // the state needs fresh tokens; the coroutine stays suspended until it runs.
            authState.performActionWithFreshTokens(
                authService,
                AuthCallback(it)
            )
        }

        // The state is saved after the callback, whether or not it succeeded, so any tokens or
        // status changed by the action are persisted.
        store.save(
            AuthEntity(accountName, authState.jsonSerializeString())
        )

        return accessToken
    }

    override suspend fun getAccessToken(accountName: String): String? {
        val authEntity = store.findByAccountName(accountName).firstOrNull() ?: return null
        val authState = AuthState.jsonDeserialize(authEntity.authStateJson)

        // The token is returned as stored, with no check of its expiry.
        return authState.accessToken
    }

    private class AuthCallback(
        private val continuation: Continuation<String?>
    ) : AuthState.AuthStateAction {

        override fun execute(accessToken: String?, idToken: String?, ex: AuthorizationException?) {
            // An authorization error resumes normally with null, so callers get null instead of an
            // exception.
            if (ex != null) {
                continuation.resumeWith(Result.success(null))
            } else {
                continuation.resumeWith(Result.success(accessToken))
            }
        }
    }
}
