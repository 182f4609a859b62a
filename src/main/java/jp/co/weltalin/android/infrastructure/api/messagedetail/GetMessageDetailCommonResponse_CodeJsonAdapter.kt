/*
 * Converts between a JSON object and GetMessageDetailCommonResponse.Code, which holds five string
 * fields: cid, code, detail, message and mid. fromJson matches each key against options and stores
 * the values in locals, then builds the object once the JSON object closes. toJson writes the same
 * five keys in a fixed order. No key is required.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class GetMessageDetailCommonResponse_CodeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetMessageDetailCommonResponse.Code>() {
  /**
   * selectName returns a key's position in this list, so branches 0 to 4 in fromJson depend on
   * this order. Adding a key means adding a branch with the matching index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cid", "code", "detail",
      "message", "mid")

  /**
   * One nullable String adapter serves all five fields, for both reading and writing.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "cid")

  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("GetMessageDetailCommonResponse.Code")
      append(')')
  }

  override fun fromJson(reader: JsonReader): GetMessageDetailCommonResponse.Code {
    var cid: String? = null
    var code: String? = null
    var detail: String? = null
    var message: String? = null
    var mid: String? = null

    reader.beginObject()
    // If a key appears twice, the later value overwrites the earlier one. A missing key or an
    // explicit JSON null leaves that field null.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> cid = stringAdapter.fromJson(reader)
        1 -> code = stringAdapter.fromJson(reader)
        2 -> detail = stringAdapter.fromJson(reader)
        3 -> message = stringAdapter.fromJson(reader)
        4 -> mid = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GetMessageDetailCommonResponse.Code(
        cid = cid,
        code = code,
        detail = detail,
        message = message,
        mid = mid
    )
  }

  override fun toJson(writer: JsonWriter, value_: GetMessageDetailCommonResponse.Code?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cid")
    stringAdapter.toJson(writer, value_.cid)
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("detail")
    stringAdapter.toJson(writer, value_.detail)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("mid")
    stringAdapter.toJson(writer, value_.mid)
    writer.endObject()
  }
}
