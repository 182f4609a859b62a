/*
 * Maps JwsAccountsApiImpl.DeliveryFolder to and from a JSON object with the optional keys id, name
 * and types. Keys are matched by their position in options, so indexes 0, 1 and 2 in fromJson must
 * stay in the order of the names given there. Every field may be absent or null, so an empty
 * object yields a folder with all three fields null.
 */
package jp.co.weltalin.android.infrastructure.api.accounts

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class JwsAccountsApiImpl_DeliveryFolderJsonAdapter(moshi: Moshi) :
  JsonAdapter<JwsAccountsApiImpl.DeliveryFolder>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "types")

  /**
   * One String adapter serves both id and name; the "id" label does not restrict it to that field.
   */
  private val stringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "id")

  private val typesAdapter: JsonAdapter<List<String>?> =
    moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "types")

  override fun fromJson(reader: JsonReader): JwsAccountsApiImpl.DeliveryFolder {
    var id: String? = null
    var name: String? = null
    var types: List<String>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader)
        1 -> name = stringAdapter.fromJson(reader)
        // types is read as a JSON array of strings. An empty array gives an empty list, which is
        // distinct from a missing key, which leaves null.
        2 -> types = typesAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return JwsAccountsApiImpl.DeliveryFolder(
        id = id,
        name = name,
        types = types
		)
  }

  override fun toJson(writer: JsonWriter, value_: JwsAccountsApiImpl.DeliveryFolder?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("types")
    typesAdapter.toJson(writer, value_.types)
    writer.endObject()
  }

  override fun toString(): String = buildString {
    append("GeneratedJsonAdapter(").append("JwsAccountsApiImpl.DeliveryFolder").append(')')
  }
}
