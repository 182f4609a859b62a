/*
 * Serializable string fields of a signed assertion, sent nested inside AssertionInfo.
 */
package jp.co.weltalin.cybevio.sso.fido.request

import kotlinx.serialization.Serializable

@Serializable
data class AssertionInfoResponse(
        private val clientDataJSON: String,
        private val authenticatorData: String,
        private val signature: String
)
