/*
 * Reads and writes FrameData JSON objects through one string adapter shared by all three fields. A
 * null value throws as soon as it is read. A missing key throws only after the whole object is
 * consumed, so a null is reported before an absent key. Writing emits title, icon_url and log_name
 * in that order.
 */
package jp.co.weltalin.android.infrastructure.models.insentive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FrameDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FrameData>() {
  /**
   * The positions 0 to 2 in this list pick the branches of the when in fromJson, so adding or
   * reordering names means changing those cases to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title",
      "icon_url",
      "log_name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  override fun fromJson(reader: JsonReader): FrameData? {
    var title: String? = null
    var iconUrl: String? = null
    var logName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws at once, naming both the Kotlin property and the JSON key.
        0 -> title = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("title", "title", reader)
        1 -> iconUrl = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("iconUrl", "icon_url", reader)
        2 -> logName = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("logName", "log_name", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"title":"a","icon_url":"b"} gets through the loop but throws here for log_name.
    return FrameData(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        iconUrl = iconUrl ?: throw Util.missingProperty("iconUrl", "icon_url", reader),
        logName = logName ?: throw Util.missingProperty("logName", "log_name", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: FrameData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("icon_url")
    stringAdapter.toJson(writer, value_.iconUrl)
    writer.name("log_name")
    stringAdapter.toJson(writer, value_.logName)
    writer.endObject()
  }

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("FrameData").append(')')
  }
}
