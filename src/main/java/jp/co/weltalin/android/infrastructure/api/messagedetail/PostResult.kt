/*
 * Holds a required folder, a nullable list of codes and a list of messages, read from the JSON
 * keys "folder", "code" and "message".
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostResult(

  @Json(name = "code")
  val codes: List<GetMessageDetailCommonResponse.Code>?,

  val folder: GetMessageDetailCommonResponse.Folder,

  @Json(name = "message")
  val messages: List<DefaultMessageDetailApiImpl.ResultMessage>
)
