/*
 * Converts DefaultGetMessageApiImpl.Spf to and from a JSON object holding three nullable strings,
 * all sharing one String adapter. fromJson reads names in any order, skips unknown ones and leaves
 * absent fields null. toJson always emits the three names in declaration order, and the writer's
 * null handling decides whether null values appear.
 */
package jp.co.weltalin.android.infrastructure.api.getmessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DefaultGetMessageApiImpl_SpfJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DefaultGetMessageApiImpl.Spf>() {
  /**
   * The indexes 0, 1 and 2 from selectName map to the branches in fromJson, so reordering these
   * names changes which field gets which value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("clientIp", "envelopeFrom",
      "result")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "clientIp")

  override fun fromJson(reader: JsonReader): DefaultGetMessageApiImpl.Spf {
    var clientIp: String? = null
    var envelopeFrom: String? = null
    var result: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> clientIp = stringAdapter.fromJson(reader)
        1 -> envelopeFrom = stringAdapter.fromJson(reader)
        2 -> result = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DefaultGetMessageApiImpl.Spf(
        clientIp = clientIp,
        envelopeFrom = envelopeFrom,
        result = result
    )
  }

  override fun toJson(writer: JsonWriter, value_: DefaultGetMessageApiImpl.Spf?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("clientIp")
    stringAdapter.toJson(writer, value_.clientIp)
    writer.name("envelopeFrom")
    stringAdapter.toJson(writer, value_.envelopeFrom)
    writer.name("result")
    stringAdapter.toJson(writer, value_.result)
    writer.endObject()
  }

  /**
   * 50 is the exact output length: 21 + 28 + 1.
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("DefaultGetMessageApiImpl.Spf").append(')')
    }
}
