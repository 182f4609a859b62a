/*
 * Serializable options request; type and os have defaults, so callers supply only session and
 * ckey.
 */
package jp.co.weltalin.cybevio.sso.fido.request

import kotlinx.serialization.Serializable

@Serializable
data class AssertionOptionsRequest(
        private val type: String = "cybevio",
        private val session: String,
        private val ckey: String,
        private val os: String = "Android"
)
