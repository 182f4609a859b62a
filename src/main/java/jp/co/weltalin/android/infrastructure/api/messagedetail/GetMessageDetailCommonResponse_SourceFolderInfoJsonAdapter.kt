/*
 * Converts between a JSON object and GetMessageDetailCommonResponse.SourceFolderInfo. It uses the
 * same keys as FolderInfo (fid, index and name) but with the opposite requirements: folderId and
 * name may be null or absent, while index is required. Values are collected during the loop, and
 * the object is built after endObject.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class GetMessageDetailCommonResponse_SourceFolderInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetMessageDetailCommonResponse.SourceFolderInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("fid", "index", "name")

  /**
   * This nullable String adapter is shared by folderId and name, so a JSON null is kept rather
   * than rejected.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "folderId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "index")

  override fun toString(): String = buildString(69) {
      append("GeneratedJsonAdapter(").append("GetMessageDetailCommonResponse.SourceFolderInfo")
      append(')')
  }

  override fun fromJson(reader: JsonReader): GetMessageDetailCommonResponse.SourceFolderInfo {
    var folderId: String? = null
    var index: Int? = null
    var name: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> folderId = stringAdapter.fromJson(reader)
        // An explicit null throws here with unexpectedNull. A missing index throws missingProperty
        // when the object is built.
        1 -> index = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("index", "index",
            reader)
        2 -> name = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GetMessageDetailCommonResponse.SourceFolderInfo(
        folderId = folderId,
        index = index ?: throw Util.missingProperty("index", "index", reader),
        name = name
    )
  }

  /**
   * Writes all three keys in a fixed order. A null folderId or name is passed to the adapter
   * rather than skipped.
   */
  override fun toJson(writer: JsonWriter, value_: GetMessageDetailCommonResponse.SourceFolderInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fid")
    stringAdapter.toJson(writer, value_.folderId)
    writer.name("index")
    intAdapter.toJson(writer, value_.index)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
