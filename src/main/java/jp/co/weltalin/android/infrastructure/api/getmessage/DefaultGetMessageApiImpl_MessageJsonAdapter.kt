/*
 * Converts a single message object between JSON and DefaultGetMessageApiImpl.Message with Moshi's
 * streaming reader and writer. Structured field values, including the nested headers, flags,
 * folder, attachments and collaborations, are handed to delegate adapters that are fetched from
 * Moshi when this adapter is constructed. fromJson gathers values into nullable locals keyed by an
 * option table. It builds the Message only after the closing brace and rejects required fields
 * that are null or absent. toJson writes all seventeen names back in the table's order.
 */
package jp.co.weltalin.android.infrastructure.api.getmessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.io.IOException
import jp.co.weltalin.android.infrastructure.api.Collaborations

class DefaultGetMessageApiImpl_MessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DefaultGetMessageApiImpl.Message>() {
  /**
   * The index of each name equals the value selectName returns, and fromJson's branches 0 to 16
   * depend on it; attachments sits at 7, between folder and headers, so any edit here must
   * renumber the branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("assortmentCategories",
      "attachmentCount", "collaborations", "conversationId", "externalPopAccount", "flags", "folder",
      "attachments", "headers", "id", "matched", "modSeq", "rankScore", "size", "snippet", "uid",
      "uidl")

  private val stringListAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "assortmentCategories")

  /**
   * javaPrimitiveType requests int, unlike the boxed Boolean and Float adapters below;
   * attachmentCount is required, and an absent name fails after the object is read.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "attachmentCount")

  private val collaborationsAdapter: JsonAdapter<Collaborations> =
      moshi.adapter(Collaborations::class.java, emptySet(), "collaborations")

  /**
   * Shared by every required string field: conversationId, id, modSeq, size, uid and uidl. size
   * and modSeq are therefore kept as strings, not numbers.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "conversationId")

  /**
   * Resolves the same String type as stringAdapter; it is used for externalPopAccount and snippet,
   * where a null result is kept instead of rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "externalPopAccount")

  private val flagAdapter: JsonAdapter<DefaultGetMessageApiImpl.Flag> =
      moshi.adapter(DefaultGetMessageApiImpl.Flag::class.java, emptySet(), "flags")

  private val folderAdapter: JsonAdapter<DefaultGetMessageApiImpl.Folder> =
      moshi.adapter(DefaultGetMessageApiImpl.Folder::class.java, emptySet(), "folder")

  /**
   * Declared with a nullable list type to match attachments being optional: a JSON null or a
   * missing name leaves attachments null.
   */
  private val attachmentListAdapter: JsonAdapter<List<DefaultGetMessageApiImpl.Attachment>?> =
      moshi.adapter(
          Types.newParameterizedType(List::class.java,  DefaultGetMessageApiImpl.Attachment::class.java),
          emptySet(), "attachments")

  /**
   * The nested headers object is decoded by the adapter Moshi supplies for Headers, so that
   * adapter's own field rules apply while this object is being read.
   */
  private val headersAdapter: JsonAdapter<DefaultGetMessageApiImpl.Headers> =
      moshi.adapter(DefaultGetMessageApiImpl.Headers::class.java, emptySet(), "headers")

  /**
   * Boxed Boolean for matched, which may be null or absent.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "matched")

  /**
   * Boxed Float for rankScore, so a JSON null stays null instead of failing.
   */
  private val floatAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "rankScore")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): DefaultGetMessageApiImpl.Message {
    var assortmentCategories: List<String>? = null
    var attachmentCount: Int? = null
    var collaborations: Collaborations? = null
    var conversationId: String? = null
    var externalPopAccount: String? = null
    var flags: DefaultGetMessageApiImpl.Flag? = null
    var folder: DefaultGetMessageApiImpl.Folder? = null
    var attachments: List<DefaultGetMessageApiImpl.Attachment>? = null
    var headers: DefaultGetMessageApiImpl.Headers? = null
    var id: String? = null
    var matched: Boolean? = null
    var modSeq: String? = null
    var rankScore: Float? = null
    var size: String? = null
    var snippet: String? = null
    var uid: String? = null
    var uidl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> assortmentCategories = stringListAdapter.fromJson(reader) ?:
                    throw unexpectedNull("assortmentCategories", "assortmentCategories", reader)
        1 -> attachmentCount = intAdapter.fromJson(reader) ?: throw unexpectedNull("attachmentCount",
                "attachmentCount", reader)
        // Optional: collaborations may be null or absent, as may externalPopAccount, attachments,
        // matched, rankScore and snippet.
        2 -> collaborations = collaborationsAdapter.fromJson(reader)
        3 -> conversationId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("conversationId",
                "conversationId", reader)
        4 -> externalPopAccount = nullableStringAdapter.fromJson(reader)
        5 -> flags = flagAdapter.fromJson(reader) ?:
                    throw unexpectedNull("flags", "flags", reader)
        6 -> folder = folderAdapter.fromJson(reader) ?:
                    throw unexpectedNull("folder", "folder", reader)
        7 -> attachments = attachmentListAdapter.fromJson(reader)
        // An exception thrown while reading the nested headers propagates out of this call and
        // aborts the whole message.
        8 -> headers = headersAdapter.fromJson(reader) ?:
                    throw unexpectedNull("headers", "headers", reader)
        9 -> id = stringAdapter.fromJson(reader) ?:
                    throw unexpectedNull("id", "id", reader)
        10 -> matched = booleanAdapter.fromJson(reader)
        11 -> modSeq = stringAdapter.fromJson(reader) ?:
                    throw unexpectedNull("modSeq", "modSeq", reader)
        12 -> rankScore = floatAdapter.fromJson(reader)
        13 -> size = stringAdapter.fromJson(reader) ?:
                    throw unexpectedNull("size", "size", reader)
        14 -> snippet = nullableStringAdapter.fromJson(reader)
        15 -> uid = stringAdapter.fromJson(reader) ?:
                    throw unexpectedNull("uid", "uid", reader)
        16 -> uidl = stringAdapter.fromJson(reader) ?:
                    throw unexpectedNull("uidl", "uidl", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader aligned, so the next hasNext
          // and selectName see a name; an unknown key with a nested value is discarded whole.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so a surrounding reader, such as one walking a list of messages,
    // can continue with the next element.
    reader.endObject()
    // The order of properties in the JSON does not matter, because construction waits until every
    // name has been read.
    return DefaultGetMessageApiImpl.Message(
        assortmentCategories = assortmentCategories ?:
                throw missingProperty("assortmentCategories", "assortmentCategories", reader),
        attachmentCount = attachmentCount ?:
                throw missingProperty("attachmentCount", "attachmentCount", reader),
        collaborations = collaborations,
        conversationId = conversationId ?:
                throw missingProperty("conversationId", "conversationId", reader),
        externalPopAccount = externalPopAccount,
        flags = flags ?: throw missingProperty("flags", "flags", reader),
        folder = folder ?: throw missingProperty("folder", "folder", reader),
        attachments = attachments,
        headers = headers ?: throw missingProperty("headers", "headers", reader),
        id = id ?: throw missingProperty("id", "id", reader),
        matched = matched,
        modSeq = modSeq ?: throw missingProperty("modSeq", "modSeq", reader),
        rankScore = rankScore,
        size = size ?: throw missingProperty("size", "size", reader),
        snippet = snippet,
        uid = uid ?: throw missingProperty("uid", "uid", reader),
        uidl = uidl ?: throw missingProperty("uidl", "uidl", reader)
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: DefaultGetMessageApiImpl.Message?) {
    // Passing null throws instead of writing JSON null; only a nullSafe() wrapper produces null
    // output.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Names are written in option-table order; nullable fields are still passed to their delegates
    // when null, so whether such a name then appears depends on the writer's serializeNulls
    // setting.
    writer.beginObject()
    writer.name("assortmentCategories")
    stringListAdapter.toJson(writer, value_.assortmentCategories)
    writer.name("attachmentCount")
    intAdapter.toJson(writer, value_.attachmentCount)
    writer.name("collaborations")
    collaborationsAdapter.toJson(writer, value_.collaborations)
    writer.name("conversationId")
    stringAdapter.toJson(writer, value_.conversationId)
    writer.name("externalPopAccount")
    nullableStringAdapter.toJson(writer, value_.externalPopAccount)
    writer.name("flags")
    flagAdapter.toJson(writer, value_.flags)
    writer.name("folder")
    folderAdapter.toJson(writer, value_.folder)
    writer.name("attachments")
    attachmentListAdapter.toJson(writer, value_.attachments)
    writer.name("headers")
    // The nested Headers goes through the same delegate used for reading, so the written object
    // nests the headers the same way the input did.
    headersAdapter.toJson(writer, value_.headers)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("matched")
    booleanAdapter.toJson(writer, value_.matched)
    writer.name("modSeq")
    stringAdapter.toJson(writer, value_.modSeq)
    writer.name("rankScore")
    floatAdapter.toJson(writer, value_.rankScore)
    writer.name("size")
    stringAdapter.toJson(writer, value_.size)
    writer.name("snippet")
    nullableStringAdapter.toJson(writer, value_.snippet)
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    writer.name("uidl")
    stringAdapter.toJson(writer, value_.uidl)
    writer.endObject()
  }

  override fun toString(): String {
    // Builds a fixed label naming the handled type; 54 is only the builder's initial capacity,
    // which grows if needed.
    val value = StringBuilder(54)
    value.append("GeneratedJsonAdapter(").append("DefaultGetMessageApiImpl.Message")
    value.append(')')
    return value.toString()
  }
}
