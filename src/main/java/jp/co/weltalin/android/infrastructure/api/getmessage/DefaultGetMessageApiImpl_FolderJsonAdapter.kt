/*
 * Converts a folder JSON object to and from DefaultGetMessageApiImpl.Folder with Moshi. fromJson
 * reads the object's keys once, matches each key against options by position and passes its value
 * to one of five shared child adapters. It builds Folder only after endObject, so all fourteen
 * properties are required: a JSON null throws unexpectedNull straight away, and an absent key
 * throws missingProperty at the end. toJson writes the same fourteen keys in options order. The
 * child adapters are looked up once from the given Moshi in the constructor and reused on every
 * call.
 */
package jp.co.weltalin.android.infrastructure.api.getmessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import jp.co.weltalin.android.infrastructure.api.Assortment
import jp.co.weltalin.android.infrastructure.api.Link
import jp.co.weltalin.android.infrastructure.api.getmessage.DefaultGetMessageApiImpl.Folder

class DefaultGetMessageApiImpl_FolderJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Folder>() {
  /**
   * Each key's position in this list is the index selectName returns, so the when branches 0 to 13
   * depend on this exact order. The JSON name acctId sits at index 0 and fills the accountId
   * property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("acctId", "assortments", "bidi",
      "highestModSeq", "id", "link", "name", "oldV2Fid", "softDeleted", "total", "types",
      "uidNext", "uidValidity", "unread")

  /**
   * One int adapter serves all seven integer properties: acctId, highestModSeq, softDeleted,
   * total, uidNext, uidValidity and unread.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "accountId")

  private val assortmentsAdapter: JsonAdapter<List<Assortment>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Assortment::class.java), emptySet(),
      "assortments")

  /**
   * This adapter is typed List<String>, so it reads and writes the types array as well as bidi.
   */
  private val bidiAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(
      List::class.java, String::class.java), emptySet(), "bidi")

  /**
   * Shared by id, name and oldV2Fid.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "link")

  override fun fromJson(reader: JsonReader): Folder {
    // Each local stays null until its key is read, so a null after the loop means the key was
    // absent, which is what the missingProperty checks below rely on. If a key appears twice, its
    // last value wins.
    var accountId: Int? = null
    var assortments: List<Assortment>? = null
    var bidi: List<String>? = null
    var highestModSeq: Int? = null
    var id: String? = null
    var link: Link? = null
    var name: String? = null
    var oldV2Fid: String? = null
    var softDeleted: Int? = null
    var total: Int? = null
    var types: List<String>? = null
    var uidNext: Int? = null
    var uidValidity: Int? = null
    var unread: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 when the key is not listed; on -1 the
      // name is left unconsumed.
      when (reader.selectName(options)) {
        0 -> accountId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountId",
            "acctId", reader)

        1 -> assortments = assortmentsAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("assortments", "assortments", reader)

        2 -> bidi = bidiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bidi", "bidi",
            reader)

        3 -> highestModSeq = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "highestModSeq", "highestModSeq", reader)

        4 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

        5 -> link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link",
            reader)

        6 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)

        7 -> oldV2Fid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("oldV2Fid",
            "oldV2Fid", reader)

        8 -> softDeleted = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("softDeleted",
            "softDeleted", reader)

        9 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)

        // Errors for this key name the property as types_, while the JSON name stays types.
        10 -> types = bidiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("types_", "types",
            reader)

        11 -> uidNext = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uidNext",
            "uidNext", reader)

        12 -> uidValidity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uidValidity",
            "uidValidity", reader)

        13 -> unread = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unread", "unread",
            reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and its value are both skipped so the reader stays aligned on the next key;
          // extra fields in the object are ignored instead of failing the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The null checks run in constructor-argument order, so the first absent property in that
    // order is the one reported. For example, an object with every key except uidNext and unread
    // throws missingProperty for uidNext.
    return Folder(
        accountId = accountId ?: throw Util.missingProperty("accountId", "acctId", reader),
        assortments = assortments ?: throw Util.missingProperty("assortments", "assortments",
            reader),
        bidi = bidi ?: throw Util.missingProperty("bidi", "bidi", reader),
        highestModSeq = highestModSeq ?: throw Util.missingProperty("highestModSeq",
            "highestModSeq", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        link = link ?: throw Util.missingProperty("link", "link", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        oldV2Fid = oldV2Fid ?: throw Util.missingProperty("oldV2Fid", "oldV2Fid", reader),
        softDeleted = softDeleted ?: throw Util.missingProperty("softDeleted", "softDeleted",
            reader),
        total = total ?: throw Util.missingProperty("total", "total", reader),
        types = types ?: throw Util.missingProperty("types_", "types", reader),
        uidNext = uidNext ?: throw Util.missingProperty("uidNext", "uidNext", reader),
        uidValidity = uidValidity ?: throw Util.missingProperty("uidValidity", "uidValidity",
            reader),
        unread = unread ?: throw Util.missingProperty("unread", "unread", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Folder?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written under their JSON names (acctId, not accountId) and in options order, so
    // fromJson can read back what toJson writes.
    writer.beginObject()
    writer.name("acctId")
    intAdapter.toJson(writer, value_.accountId)
    writer.name("assortments")
    assortmentsAdapter.toJson(writer, value_.assortments)
    writer.name("bidi")
    bidiAdapter.toJson(writer, value_.bidi)
    writer.name("highestModSeq")
    intAdapter.toJson(writer, value_.highestModSeq)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("link")
    linkAdapter.toJson(writer, value_.link)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("oldV2Fid")
    stringAdapter.toJson(writer, value_.oldV2Fid)
    writer.name("softDeleted")
    intAdapter.toJson(writer, value_.softDeleted)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.name("types")
    bidiAdapter.toJson(writer, value_.types)
    writer.name("uidNext")
    intAdapter.toJson(writer, value_.uidNext)
    writer.name("uidValidity")
    intAdapter.toJson(writer, value_.uidValidity)
    writer.name("unread")
    intAdapter.toJson(writer, value_.unread)
    writer.endObject()
  }

  /**
   * The capacity of 53 is the exact length of the result: 21 characters for GeneratedJsonAdapter(,
   * 31 for DefaultGetMessageApiImpl.Folder and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(53) {
    append("GeneratedJsonAdapter(").append("DefaultGetMessageApiImpl.Folder").append(')')
  }
}
