/*
 * Supplies an access token and its expiry state by calling a login SDK's getInstance singletons
 * through reflection, so the SDK is needed only at runtime.
 */
package yahoo.acookie

import android.content.Context

import app.acookie.AccessTokenProvider

// The login SDK is reached through reflection.
class LoginTokenAccessor : AccessTokenProvider {
    /**
     * A missing class or method yields null. Exceptions that are not reflective, such as a
     * ClassCastException from the cast, still propagate.
     */
    override fun getAccessToken(context: Context): String? {
        return try {
            val loginInstance = Class.forName("jp.co.weltalin.cybevio.AppLoginExplicit").kotlin.java
                    .getMethod("getInstance")
                    .invoke(null)
            loginInstance.javaClass
                    .getMethod("getAccessToken", Context::class.java)
                    .invoke(loginInstance, context) as String?
        } catch (expected: ReflectiveOperationException) {
            null
        }
    }

    /**
     * Uses a different class from getAccessToken and returns false (not expired) when that class
     * cannot be reached through reflection.
     */
    override fun isAccessTokenExpired(context: Context): Boolean {
        return try {
            val loginManager = Class.forName("jp.co.weltalin.cybevio.YJLoginManager").kotlin.java
                    .getMethod("getInstance")
                    .invoke(null)
            loginManager.javaClass
                    .getMethod("isAccessTokenExpired", Context::class.java)
                    .invoke(loginManager, context) as Boolean
        } catch (expected: ReflectiveOperationException) {
            false
        }
    }
}
