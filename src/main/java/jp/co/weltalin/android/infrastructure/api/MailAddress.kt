/*
 * Holds a nullable email and a nullable name, mapped to JSON by Moshi.
 */
package jp.co.weltalin.android.infrastructure.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MailAddress(
        val email: String?,
        val name: String?
)
