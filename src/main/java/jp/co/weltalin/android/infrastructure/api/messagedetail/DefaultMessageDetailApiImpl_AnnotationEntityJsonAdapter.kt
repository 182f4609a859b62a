/*
 * Converts DefaultMessageDetailApiImpl.AnnotationEntity to and from a JSON object of seven string
 * fields, endChar, startChar and weight included. fromJson reads names in any order through one
 * shared String adapter, skips unknown names and leaves absent fields null. toJson writes all
 * seven in option order.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DefaultMessageDetailApiImpl_AnnotationEntityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DefaultMessageDetailApiImpl.AnnotationEntity>() {
  /**
   * The position of each name is the selectName result matched by the 0 to 6 branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("context", "endChar", "startChar",
      "text", "type", "weight", "metaData")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "context")

  override fun fromJson(reader: JsonReader): DefaultMessageDetailApiImpl.AnnotationEntity {
    // A key repeated in the input overwrites the earlier value, and a missing key leaves null
    // without raising an error.
    var context: String? = null
    var endChar: String? = null
    var startChar: String? = null
    var text: String? = null
    var type: String? = null
    var weight: String? = null
    var metaData: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> context = stringAdapter.fromJson(reader)
        1 -> endChar = stringAdapter.fromJson(reader)
        2 -> startChar = stringAdapter.fromJson(reader)
        3 -> text = stringAdapter.fromJson(reader)
        4 -> type = stringAdapter.fromJson(reader)
        5 -> weight = stringAdapter.fromJson(reader)
        6 -> metaData = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DefaultMessageDetailApiImpl.AnnotationEntity(
        context = context,
        endChar = endChar,
        startChar = startChar,
        text = text,
        type = type,
        weight = weight,
        metaData = metaData
    )
  }

  /**
   * Null values are still handed to the String adapter, and the writer's serializeNulls setting
   * decides whether their names are written.
   */
  override fun toJson(writer: JsonWriter, value_: DefaultMessageDetailApiImpl.AnnotationEntity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("context")
    stringAdapter.toJson(writer, value_.context)
    writer.name("endChar")
    stringAdapter.toJson(writer, value_.endChar)
    writer.name("startChar")
    stringAdapter.toJson(writer, value_.startChar)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("weight")
    stringAdapter.toJson(writer, value_.weight)
    writer.name("metaData")
    stringAdapter.toJson(writer, value_.metaData)
    writer.endObject()
  }

  /**
   * 66 = 21 + 44 + 1, the exact length of the result.
   */
  override fun toString(): String = buildString(66) {
      append("GeneratedJsonAdapter(").append("DefaultMessageDetailApiImpl.AnnotationEntity")
          .append(')')
    }
}
