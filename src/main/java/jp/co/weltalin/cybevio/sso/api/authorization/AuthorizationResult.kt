/*
 * Serializable holder for an authorization code, an ID token string and an optional service URL,
 * so it can travel as an Intent extra.
 */
package jp.co.weltalin.cybevio.sso.api.authorization

import java.io.Serializable

data class AuthorizationResult(
    val code: String,
    val idToken: String,
    val serviceUrl: String?
) : Serializable
