/*
 * Six-field value that Moshi reads and writes through a generated adapter; the JSON key user_id
 * binds to userId.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.repository.model

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class V1IdToken(val iss: String, @Json(name = "user_id") val userId: String, val aud: String, val iat: Int, val exp: Long, val nonce: String)
