package store

import android.content.Context
import android.net.Uri
import jp.co.weltalin.android.ymail.R

/**
 * The app's OAuth client settings for Google sign-in: the client id and redirect URI from the
 * app's resources, and the scopes the userinfo lookup needs (subject, picture, email).
 */
class AuthConfig private constructor(
    val clientId: String,
    val redirectUri: Uri,
    val scope: String
) {
    companion object {
        @Volatile
        private var instance: AuthConfig? = null

        fun getInstance(context: Context): AuthConfig =
            instance ?: synchronized(this) {
                instance ?: AuthConfig(
                    context.getString(R.string.google_auth_client_id),
                    Uri.parse(context.getString(R.string.google_auth_redirect_uri)),
                    "openid email profile"
                ).also { instance = it }
            }
    }
}
