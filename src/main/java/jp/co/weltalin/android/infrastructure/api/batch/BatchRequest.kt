/*
 * Top-level batch body holding requests; responseType defaults to "json".
 */
package jp.co.weltalin.android.infrastructure.api.batch

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BatchRequest(
  val responseType: String? = "json",
  val requests: List<BatchApiImpl.Request>
)
