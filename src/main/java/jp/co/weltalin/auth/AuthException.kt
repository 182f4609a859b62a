/*
 * Groups every failure of the sign-in flow under one sealed IOException hierarchy, so callers can
 * catch IOException broadly or switch exhaustively over the subclasses. All but one subclass fix
 * their own message and carry only an optional cause.
 */
package jp.co.weltalin.auth

import java.io.IOException

/**
 * Because the class is sealed, a new failure kind has to be added here for a `when` over
 * AuthException to stay exhaustive.
 */
sealed class AuthException(
    message: String?,
    cause: Throwable?
) : IOException(message, cause) {

    class MalformedExceptionDataException(cause: Throwable?) : AuthException("Intent contains malformed exception data", cause)

    class MalformedAuthResponseException(cause: Throwable?) : AuthException("Intent contains malformed auth response", cause)

    class NullAuthResponseException(cause: Throwable? = null) : AuthException("authorization response is null.", cause)

    class EmailUnavailableException(cause: Throwable? = null) : AuthException("Unable to get email.", cause)

    class OAuthAuthorizationException(
        cause: Throwable? = null
    ) : AuthException("oauth authorization error", cause)

    class OAuthGeneralException(cause: Throwable?) : AuthException("oauth general error", cause)

    class OAuthRegistrationException(cause: Throwable? = null) : AuthException("oauth registration error", cause)

    class OAuthTokenException(cause: Throwable? = null) : AuthException("oauth token error", cause)

    class ResourceServerAuthException(cause: Throwable? = null) : AuthException("resource server authorization error", cause)

    class SaveAuthStateException(cause: Throwable?) : AuthException("Save auth state failed", cause)

    class AccessTokenException(cause: Throwable?) : AuthException("Unable to get an access token.", cause)

    /**
     * This is the only subclass whose message comes from the caller; the sign-in flow passes the
     * token error's message, which may be null.
     */
    class TokenResponseException(message: String?, cause: Throwable?) : AuthException(message, cause)

    class UserInfoEndpointNotFoundException(cause: Throwable? = null) : AuthException("UserInfoEndpoint not found.", cause)
}
