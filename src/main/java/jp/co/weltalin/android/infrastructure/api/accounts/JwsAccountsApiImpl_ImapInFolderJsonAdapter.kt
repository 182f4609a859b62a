/*
 * Reads and writes JwsAccountsApiImpl.ImapInFolder as a JSON object with an optional name string
 * and an optional types array of strings. fromJson fills each field from its matching key, skips
 * unknown keys and leaves absent fields null. toJson emits both keys in the order name, types.
 */
package jp.co.weltalin.android.infrastructure.api.accounts

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class JwsAccountsApiImpl_ImapInFolderJsonAdapter(moshi: Moshi) :
  JsonAdapter<JwsAccountsApiImpl.ImapInFolder>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "types")

  private val stringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "name")

  private val typesAdapter: JsonAdapter<List<String>?> =
    moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "types")

  override fun fromJson(reader: JsonReader): JwsAccountsApiImpl.ImapInFolder {
    var name: String? = null
    var types: List<String>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader)
        // A repeated key overwrites the earlier value, so {"types":["a"],"types":[]} ends with an
        // empty list.
        1 -> types = typesAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // endObject consumes the closing brace, so the reader is left positioned after this object for
    // whatever parses next.
    reader.endObject()
    return JwsAccountsApiImpl.ImapInFolder(
        name = name,
        types = types
		)
  }

  override fun toJson(writer: JsonWriter, value_: JwsAccountsApiImpl.ImapInFolder?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("types")
    typesAdapter.toJson(writer, value_.types)
    writer.endObject()
  }

  override fun toString(): String = buildString {
    append("GeneratedJsonAdapter(").append("JwsAccountsApiImpl.ImapInFolder").append(')')
  }
}
