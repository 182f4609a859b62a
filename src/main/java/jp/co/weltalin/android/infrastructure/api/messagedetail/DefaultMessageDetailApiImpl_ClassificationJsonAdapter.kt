/*
 * Converts DefaultMessageDetailApiImpl.Classification to and from a JSON object whose only field
 * read is version, a nullable string. fromJson skips every other name, so any extra data in the
 * input is dropped, and it yields a null version when the key is absent. toJson writes version
 * alone.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DefaultMessageDetailApiImpl_ClassificationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DefaultMessageDetailApiImpl.Classification>() {
  private val options: JsonReader.Options = JsonReader.Options.of("version")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "version")

  override fun fromJson(reader: JsonReader): DefaultMessageDetailApiImpl.Classification {
    var version: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // A repeated version key keeps the last value read.
        0 -> version = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DefaultMessageDetailApiImpl.Classification(
        version = version
    )
  }

  /**
   * A null Classification throws here; it can be written only through an adapter wrapped with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: DefaultMessageDetailApiImpl.Classification?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("version")
    stringAdapter.toJson(writer, value_.version)
    writer.endObject()
  }

  /**
   * 64 = 21 + 42 + 1.
   */
  override fun toString(): String = buildString(64) {
      append("GeneratedJsonAdapter(").append("DefaultMessageDetailApiImpl.Classification")
          .append(')')
    }
}
