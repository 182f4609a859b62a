/*
 * Converts between a JSON object and GetMessageDetailCommonResponse.FolderInfo, mapping the JSON
 * key fid to folderId alongside index and name. fromJson collects values into locals and builds
 * the object after endObject, throwing when a required key is absent. toJson writes all three
 * keys.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class GetMessageDetailCommonResponse_FolderInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetMessageDetailCommonResponse.FolderInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("fid", "index", "name")

  /**
   * This non-null String adapter is shared by folderId and name, and both of those fields are
   * required.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "folderId")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "index")

  override fun toString(): String = buildString(63) {
      append("GeneratedJsonAdapter(").append("GetMessageDetailCommonResponse.FolderInfo")
      append(')')
  }

  override fun fromJson(reader: JsonReader): GetMessageDetailCommonResponse.FolderInfo {
    var folderId: String? = null
    var index: Int? = null
    var name: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for fid fails here with unexpectedNull. An absent fid fails only after
        // the loop, with missingProperty.
        0 -> folderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("folderId",
            "fid", reader)
        // index is optional: either a JSON null or an absent key leaves it null.
        1 -> index = nullableIntAdapter.fromJson(reader)
        2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"fid":"a","index":2} ends the loop with name still null, so construction throws
    // missingProperty for name.
    return GetMessageDetailCommonResponse.FolderInfo(
        folderId = folderId ?: throw Util.missingProperty("folderId", "fid", reader),
        index = index,
        name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: GetMessageDetailCommonResponse.FolderInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fid")
    stringAdapter.toJson(writer, value_.folderId)
    writer.name("index")
    nullableIntAdapter.toJson(writer, value_.index)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
