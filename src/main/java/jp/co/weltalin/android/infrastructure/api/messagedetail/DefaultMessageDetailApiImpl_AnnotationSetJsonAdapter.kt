/*
 * Converts DefaultMessageDetailApiImpl.AnnotationSet to and from a JSON object with a single
 * entities field read as a string. fromJson ignores any other name and returns entities as null
 * when that key is absent. toJson writes just that one name.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DefaultMessageDetailApiImpl_AnnotationSetJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DefaultMessageDetailApiImpl.AnnotationSet>() {
  private val options: JsonReader.Options = JsonReader.Options.of("entities")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "entities")

  override fun fromJson(reader: JsonReader): DefaultMessageDetailApiImpl.AnnotationSet {
    var entities: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // A second entities key replaces the first.
        0 -> entities = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DefaultMessageDetailApiImpl.AnnotationSet(
        entities = entities
    )
  }

  /**
   * Only the AnnotationSet value itself must be non-null. Its entities may be null and is passed
   * on as such.
   */
  override fun toJson(writer: JsonWriter, value_: DefaultMessageDetailApiImpl.AnnotationSet?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("entities")
    stringAdapter.toJson(writer, value_.entities)
    writer.endObject()
  }

  /**
   * 63 = 21 + 41 + 1.
   */
  override fun toString(): String = buildString(63) {
      append("GeneratedJsonAdapter(").append("DefaultMessageDetailApiImpl.AnnotationSet")
          .append(')')
    }
}
