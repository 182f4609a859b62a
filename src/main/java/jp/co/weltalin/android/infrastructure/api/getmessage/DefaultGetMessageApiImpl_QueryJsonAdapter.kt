/*
 * Converts DefaultGetMessageApiImpl.Query to and from a JSON object with four string fields, all
 * read and written through one shared String adapter. fromJson walks the object once, matching
 * each name against options by position and skipping unknown names, then builds Query from
 * whatever it found. toJson writes the four names in a fixed order.
 */
package jp.co.weltalin.android.infrastructure.api.getmessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DefaultGetMessageApiImpl_QueryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DefaultGetMessageApiImpl.Query>() {
  /**
   * selectName returns a name's position in this list, so this order must match the 0 to 3
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("base", "options", "token", "type")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "base")

  override fun fromJson(reader: JsonReader): DefaultGetMessageApiImpl.Query {
    // An absent key leaves its variable null, and a repeated key overwrites the earlier value.
    var base: String? = null
    var options: String? = null
    var token: String? = null
    var type: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> base = stringAdapter.fromJson(reader)
        1 -> options = stringAdapter.fromJson(reader)
        2 -> token = stringAdapter.fromJson(reader)
        3 -> type = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DefaultGetMessageApiImpl.Query(
        base = base,
        options = options,
        token = token,
        type = type
    )
  }

  override fun toJson(writer: JsonWriter, value_: DefaultGetMessageApiImpl.Query?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("base")
    stringAdapter.toJson(writer, value_.base)
    writer.name("options")
    stringAdapter.toJson(writer, value_.options)
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }

  /**
   * Capacity 52 is the exact length: 21 for the prefix, 30 for the type name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("DefaultGetMessageApiImpl.Query").append(')')
    }
}
