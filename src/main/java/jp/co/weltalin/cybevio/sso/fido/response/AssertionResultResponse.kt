/*
 * Server reply to a submitted assertion; url stays null when the reply omits it.
 */
package jp.co.weltalin.cybevio.sso.fido.response

import kotlinx.serialization.Serializable

@Serializable
data class AssertionResultResponse(
    val status: String,
    val errorMessage: String,
    val url: String? = null
)
