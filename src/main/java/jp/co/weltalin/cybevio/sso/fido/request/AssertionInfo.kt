/*
 * Serializable body pairing a credential id with its signed assertion fields.
 */
package jp.co.weltalin.cybevio.sso.fido.request

import kotlinx.serialization.Serializable

@Serializable
data class AssertionInfo(private val id: String, private val response: AssertionInfoResponse)
