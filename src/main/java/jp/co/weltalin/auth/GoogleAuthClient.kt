/*
 * Runs an OAuth/OpenID Connect authorization-code sign-in with AppAuth and stores the resulting
 * auth state together with the user's email. getSignInIntent comes first: it fetches the
 * provider's discovery document, builds a code request from AuthConfig and returns the intent to
 * launch. The intent returned by that flow goes to handleIntentAfterSignedIn, which checks it for
 * errors, exchanges the code for tokens, obtains an access token, calls the userinfo endpoint and
 * saves the serialized AuthState through the DAO. Each AppAuth callback is bridged into the
 * coroutine with suspendCoroutine.
 */
package jp.co.weltalin.auth

import android.content.Context
import android.content.Intent
import android.net.Uri
import store.AuthConfig
import app.auth.store.AuthEntity
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.coroutines.await
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import jp.co.weltalin.auth.internal.AuthDatabase
import kotlinx.coroutines.Dispatchers
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenResponse
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class GoogleAuthClient(private val context: Context) {

    /**
     * One service instance serves both the request intent and the later token calls.
     */
    private val authService = AuthorizationService(context)

    private val authStateDao = AuthDatabase.getInstance(context).getDao()

    private val moshi = Moshi.Builder().build()

    suspend fun getSignInIntent(): Intent {
        val authConfig = AuthConfig.getInstance(context)
        val redirectUri = authConfig.redirectUri
        val clientId = authConfig.clientId
        val scope = authConfig.scope
        // Discovery fails soft: any error or missing config resumes with null, which the elvis
        // below turns into a generic IOException carrying no cause.
        val serviceConfig = suspendCoroutine<AuthorizationServiceConfiguration?> { cont ->
            AuthorizationServiceConfiguration.fetchFromUrl(
                Uri.parse("https://accounts.google.com/.well-known/openid-configuration")
            ) { config, ex ->
                if (ex != null || config == null) {
                    cont.resume(null)
                    return@fetchFromUrl
                }
                cont.resume(config)
            }
        } ?: throw IOException("Failed to sign in.")
        // Requesting the code response type means the redirect yields a code that
        // handleIntentAfterSignedIn must still exchange for tokens.
        val authRequestBuilder = AuthorizationRequest.Builder(
            serviceConfig,
            clientId,
            ResponseTypeValues.CODE,
            redirectUri
        )
        val authRequest = authRequestBuilder.setScope(scope).build()
        return authService.getAuthorizationRequestIntent(authRequest)
    }

    /**
     * Returns the email only after the state has been saved. Failures in the userinfo request or
     * its JSON decoding are not wrapped in AuthException here.
     */
    suspend fun handleIntentAfterSignedIn(data: Intent): String {
        // Each call starts a new AuthState; it takes in the authorization response and then the
        // token response before it is serialized.
        val authState = AuthState()
        // fromIntent returns null when the intent carries no error extra, and throws if that extra
        // is present but cannot be parsed.
        val exception = try {
            AuthorizationException.fromIntent(data)
        } catch (e: Exception) {
            throw AuthException.MalformedExceptionDataException(cause = e)
        }
        if (exception != null) {
            // Only the fallback branch keeps the AppAuth exception as cause; the four specific
            // types are thrown without it.
            throw when (exception.type) {
                AuthorizationException.TYPE_OAUTH_AUTHORIZATION_ERROR -> AuthException.OAuthAuthorizationException()
                AuthorizationException.TYPE_OAUTH_TOKEN_ERROR -> AuthException.OAuthTokenException()
                AuthorizationException.TYPE_OAUTH_REGISTRATION_ERROR -> AuthException.OAuthRegistrationException()
                AuthorizationException.TYPE_RESOURCE_SERVER_AUTHORIZATION_ERROR -> AuthException.ResourceServerAuthException()
                else -> AuthException.OAuthGeneralException(cause = exception)
            }
        }
        // A NullAuthResponseException thrown inside this try is caught by its own catch, so a
        // missing response also surfaces as MalformedAuthResponseException, with the null-response
        // exception as cause.
        val authResponse = try {
            AuthorizationResponse.fromIntent(data) ?: throw AuthException.NullAuthResponseException()
        } catch (e: Exception) {
            throw AuthException.MalformedAuthResponseException(cause = e)
        }
        // authorization completed
        authState.update(authResponse, null)
        // The token request uses the code and configuration from the authorization response just
        // received.
        val tokenRequest = authResponse.createTokenExchangeRequest()
        // The token result goes into authState before the check, so a failure is recorded as well.
        // A null response throws TokenResponseException with the AppAuth message, which may be
        // null.
        suspendCoroutine { continuation ->
            authService.performTokenRequest(tokenRequest) { tokenResponse: TokenResponse?, ex: AuthorizationException? ->
                authState.update(tokenResponse, ex)
                if (tokenResponse == null) {
                    continuation.resumeWithException(AuthException.TokenResponseException(ex?.message, ex))
                    return@performTokenRequest
                }
                continuation.resume(Unit)
            }
        }
        // Read from the discovery document attached to the original request; if that document
        // lists no userinfo endpoint, this fails after tokens were already obtained.
        val userInfoEndpoint =
            authState.lastAuthorizationResponse?.request?.configuration?.discoveryDoc?.userinfoEndpoint
                ?: throw AuthException.UserInfoEndpointNotFoundException()
        // Tokens were just issued, so this normally yields the current access token; AppAuth
        // refreshes first only if it judges the token in need of refresh.
        val accessToken = suspendCoroutine<String> { cont ->
            authState.performActionWithFreshTokens(authService) { accessToken, _, ex ->
                if (ex != null || accessToken == null) {
                    cont.resumeWithException(AuthException.AccessTokenException(cause = ex))
                    return@performActionWithFreshTokens
                }
                cont.resume(accessToken)
            }
        }

        // The deserializer is typed as Any and the result is cast back; a body that decodes to
        // JSON null fails at the `!!` inside it.
        val response = userInfoEndpoint.toString().httpGet().header(
            "Authorization" to "Bearer $accessToken",
        ).await(object : ResponseDeserializable<Any> {
            override fun deserialize(content: String): Any {
                return moshi
                    .adapter(UserInfoResponse::class.java)
                    .fromJson(content)!!
            }
        }, Dispatchers.IO) as UserInfoResponse
        val email = response.email
        // An empty email counts as unavailable and nothing is saved; otherwise the email is stored
        // alongside the serialized state.
        if (email.isNotEmpty()) {
            try {
                authStateDao.save(AuthEntity(email, authState.jsonSerializeString()))
            } catch (e: Exception) {
                throw AuthException.SaveAuthStateException(e)
            }
        } else {
            throw AuthException.EmailUnavailableException()
        }
        return email
    }

    /**
     * Userinfo claims. All four fields are non-null, so a response lacking picture or
     * email_verified fails to decode even when email is present.
     */
    @JsonClass(generateAdapter = true)
    data class UserInfoResponse(
        val sub: String,
        val picture: String,
        val email: String,
        @Json(name = "email_verified") val emailVerified: Boolean
    )
}
