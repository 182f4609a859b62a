/*
 * Converts a get-result object to and from GetResult. messages and query are required and
 * non-null: a JSON null raises unexpectedNull and an absent key raises missingProperty. rankType
 * and totalMatches are optional and become null in either case. The message list is read element
 * by element by the adapter Moshi supplies for List<Message>, and query by the Query adapter; both
 * adapters are looked up once in the constructor.
 */
package jp.co.weltalin.android.infrastructure.api.getmessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import jp.co.weltalin.android.infrastructure.api.getmessage.DefaultGetMessageApiImpl.GetResult
import jp.co.weltalin.android.infrastructure.api.getmessage.DefaultGetMessageApiImpl.Message
import jp.co.weltalin.android.infrastructure.api.getmessage.DefaultGetMessageApiImpl.Query

class DefaultGetMessageApiImpl_GetResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("messages", "query", "rankType",
      "totalMatches")

  private val messagesAdapter: JsonAdapter<List<Message>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Message::class.java), emptySet(),
      "messages")

  private val queryAdapter: JsonAdapter<Query> = moshi.adapter(Query::class.java, emptySet(),
      "query")

  private val rankTypeAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "rankType")

  /**
   * Uses the boxed Integer class so the adapter is typed Int?, matching the optional totalMatches.
   * The Folder adapter looks up the primitive int instead, and every integer there is required.
   */
  private val totalMatchesAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "totalMatches")

  override fun fromJson(reader: JsonReader): GetResult {
    var messages: List<Message>? = null
    var query: Query? = null
    var rankType: String? = null
    var totalMatches: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> messages = messagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("messages",
            "messages", reader)

        1 -> query = queryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("query", "query",
            reader)

        // A JSON null passes straight through, and an absent rankType also reaches GetResult as
        // null.
        2 -> rankType = rankTypeAdapter.fromJson(reader)

        3 -> totalMatches = totalMatchesAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only messages and query are checked here. For example, an object that holds just those two
    // keys yields a GetResult whose rankType and totalMatches are null.
    return GetResult(
        messages = messages ?: throw Util.missingProperty("messages", "messages", reader),
        query = query ?: throw Util.missingProperty("query", "query", reader),
        rankType = rankType,
        totalMatches = totalMatches
    )
  }

  override fun toJson(writer: JsonWriter, value_: GetResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All four keys are always written in options order, including rankType and totalMatches when
    // they are null.
    writer.beginObject()
    writer.name("messages")
    messagesAdapter.toJson(writer, value_.messages)
    writer.name("query")
    queryAdapter.toJson(writer, value_.query)
    writer.name("rankType")
    rankTypeAdapter.toJson(writer, value_.rankType)
    writer.name("totalMatches")
    totalMatchesAdapter.toJson(writer, value_.totalMatches)
    writer.endObject()
  }

  /**
   * The capacity of 56 is 21 for GeneratedJsonAdapter(, plus 34 for
   * DefaultGetMessageApiImpl.GetResult, plus 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(56) {
    append("GeneratedJsonAdapter(").append("DefaultGetMessageApiImpl.GetResult").append(')')
  }
}
