/*
 * Converts a message filter between a JSON object and a Filter value, with all five fields
 * required. fromJson reads keys in any order into local nullable slots. Each known key is handed
 * to the adapter for its type, and the Filter is built only after the closing brace. toJson writes
 * the five keys back in a fixed order, using the same adapters. The adapters are obtained once
 * from the Moshi instance passed to the constructor and reused on every call.
 */
package jp.co.weltalin.android.infrastructure.api.messagefilter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import jp.co.weltalin.android.infrastructure.api.messagefilter.MessageFilterApiImpl.Action
import jp.co.weltalin.android.infrastructure.api.messagefilter.MessageFilterApiImpl.Criterions
import jp.co.weltalin.android.infrastructure.api.messagefilter.MessageFilterApiImpl.Filter
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [Filter].
 */
public class MessageFilterApiImpl_FilterJsonAdapter(
  moshi: Moshi,
): JsonAdapter<Filter>() {
  /**
   * selectName returns the position of a key in this list (index 0, name 1, matchType 2, actions
   * 3, criterions 4), so reordering it means renumbering the branches of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("index", "name",
      "matchType", "actions", "criterions")

  private val indexAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "index")

  private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "name")

  /**
   * Types.newParameterizedType keeps the element type, so Moshi returns a list adapter that
   * decodes each element as an Action instead of a raw map.
   */
  private val actionsAdapter: JsonAdapter<List<Action>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Action::class.java), emptySet(),
      "actions")

  private val criterionsAdapter: JsonAdapter<List<Criterions>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Criterions::class.java), emptySet(),
      "criterions")

  public override fun fromJson(reader: JsonReader): Filter {
    // Each slot stays null until its key is read; if a key appears twice, the later value
    // overwrites the earlier one.
    var index: Int? = null
    var name: String? = null
    var matchType: String? = null
    var actions: List<Action>? = null
    var criterions: List<Criterions>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails here with unexpectedNull, while a key that never appears
          // fails later with missingProperty, so the two cases give different errors.
          index = indexAdapter.fromJson(reader) ?: throw Util.unexpectedNull("index", "index", reader)
        }
        1 -> {
          name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        2 -> {
          // matchType is a String, so it reuses the String adapter created for name instead of a
          // separate one.
          matchType = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("matchType", "matchType", reader)
        }
        3 -> {
          actions = actionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actions", "actions", reader)
        }
        4 -> {
          criterions = criterionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("criterions", "criterions",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be skipped so the reader stays aligned; unknown keys
          // from the server are therefore ignored rather than rejected.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Named arguments are evaluated in source order, so when several keys are missing the error
    // reports the first in this order, e.g. index before name.
    var result = Filter(
        index = index ?: throw Util.missingProperty("index", "index", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        matchType = matchType ?: throw Util.missingProperty("matchType", "matchType", reader),
        actions = actions ?: throw Util.missingProperty("actions", "actions", reader),
        criterions = criterions ?: throw Util.missingProperty("criterions", "criterions", reader)
    )
    return result
  }

  /**
   * Writing a null Filter is rejected; a caller needing null output must wrap this adapter with
   * nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: Filter?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("index")
    indexAdapter.toJson(writer, value_.index)
    writer.name("name")
    nameAdapter.toJson(writer, value_.name)
    writer.name("matchType")
    nameAdapter.toJson(writer, value_.matchType)
    writer.name("actions")
    actionsAdapter.toJson(writer, value_.actions)
    writer.name("criterions")
    criterionsAdapter.toJson(writer, value_.criterions)
    writer.endObject()
  }

  /**
   * The label only identifies the adapter and target type in debug output such as Moshi error
   * messages.
   */
  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("MessageFilterApiImpl.Filter").append(')') }
}
