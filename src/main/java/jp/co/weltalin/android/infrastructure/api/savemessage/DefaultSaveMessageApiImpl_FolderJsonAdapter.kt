/*
 * Converts between JSON objects and Folder values with Moshi, handing each field to a child
 * adapter that is fetched once from the Moshi instance at construction. fromJson walks the
 * object's keys through the options table and stores each value in a nullable local. It also keeps
 * a bit mask of which constructor parameters that have defaults were seen, then builds Folder
 * either directly or through Kotlin's synthetic defaults constructor, which is cached in
 * constructorRef. toJson writes all thirteen keys in a fixed order under the same JSON names,
 * including "acctId" for accountId.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

import jp.co.weltalin.android.infrastructure.api.Link
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.Folder

import com.squareup.moshi.internal.Util

/** Generated adapter for `jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.Folder` */
class DefaultSaveMessageApiImpl_FolderJsonAdapter(moshi: Moshi) : JsonAdapter<Folder>() {
  /**
   * Order matters: selectName returns the position of the matched key in this list, and the when
   * branches in fromJson are numbered to match, so the JSON key "acctId" at index 8 fills
   * accountId.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
      "types", "unread", "total", "softDeleted", "uidNext", "uidValidity", "acctId", "highestModSeq", "link",
      "oldV2Fid", "bidi")

  /**
   * Shared by id and name; the trailing string is the property name Moshi reports in errors.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "id")

  /**
   * Built from a parameterized List<String> type so each element is read as a string.
   */
  private val typesAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "types")

  /**
   * Uses the boxed Int so unread can hold an explicit JSON null; intAdapter below uses the
   * primitive type and serves every non-null Int field.
   */
  private val unreadAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(),
      "unread")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(),
      "total")

  private val linkAdapter: JsonAdapter<Link?> = moshi.adapter<Link?>(Link::class.java, emptySet(), "link")

  /**
   * Also used for bidi, since both are nullable strings.
   */
  private val oldV2FidAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "oldV2Fid")

  @Volatile
  private var constructorRef: Constructor<Folder>? = null

  /**
   * Capacity 54 is the exact output length: 21 for the prefix, 32 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("DefaultSaveMessageApiImpl.Folder").append(')') }

  override fun fromJson(reader: JsonReader): Folder {
    var id: String? = null
    var name: String? = null
    var types: List<String>? = null
    var unread: Int? = null
    var total: Int? = null
    var softDeleted: Int? = null
    var uidNext: Int? = null
    var uidValidity: Int? = null
    var accountId: Int? = null
    var highestModSeq: Int? = null
    var link: Link? = null
    var oldV2Fid: String? = null
    var bidi: String? = null
    // A set bit marks a constructor parameter that should take its default; only bits 3, 10, 11
    // and 12 (unread, link, oldV2Fid, bidi, by parameter position) are ever cleared.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // For required fields an explicit JSON null fails here, while an absent key fails after
        // the loop with missingProperty.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)

        2 -> types = typesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("types_", "types", reader)

        3 -> {
          unread = unreadAdapter.fromJson(reader)
          // Cleared whenever the key is present, even with a null value, so an explicit null
          // replaces the default instead of falling back to it.
          mask = mask and 0xfffffff7.toInt()
        }

        4 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)

        5 -> softDeleted = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("softDeleted", "softDeleted",
            reader)

        6 -> uidNext = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uidNext", "uidNext", reader)

        7 -> uidValidity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uidValidity", "uidValidity",
            reader)

        8 -> accountId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountId", "acctId", reader)

        9 -> highestModSeq = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("highestModSeq",
            "highestModSeq", reader)

        10 -> {
          link = linkAdapter.fromJson(reader)
          mask = mask and 0xfffffbff.toInt()
        }

        11 -> {
          oldV2Fid = oldV2FidAdapter.fromJson(reader)
          mask = mask and 0xfffff7ff.toInt()
        }

        12 -> {
          bidi = oldV2FidAdapter.fromJson(reader)
          mask = mask and 0xffffefff.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value of an unrecognised member keeps the reader
          // aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffe3f7 is -1 with bits 3, 10, 11 and 12 cleared, so all four optional keys appeared; a
    // body with only the required keys leaves mask at -1 and takes the reflective branch.
    if (mask == 0xffffe3f7.toInt()) {
      // All parameters with defaults were set, we can call the constructor directly.
      return Folder(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          types = types ?: throw Util.missingProperty("types_", "types", reader),
          unread = unread,
          total = total ?: throw Util.missingProperty("total", "total", reader),
          softDeleted = softDeleted ?: throw Util.missingProperty("softDeleted", "softDeleted", reader),
          uidNext = uidNext ?: throw Util.missingProperty("uidNext", "uidNext", reader),
          uidValidity = uidValidity ?: throw Util.missingProperty("uidValidity", "uidValidity", reader),
          accountId = accountId ?: throw Util.missingProperty("accountId", "acctId", reader),
          highestModSeq = highestModSeq ?: throw Util.missingProperty("highestModSeq", "highestModSeq", reader),
          link = link,
          oldV2Fid = oldV2Fid,
          bidi = bidi
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Folder> = this.constructorRef ?: Folder::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          List::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Link::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            // Stores the constructor so later calls skip getDeclaredConstructor; the looked-up
            // signature is the thirteen properties, with unread boxed and the other Int fields
            // primitive to match their nullability, followed by an Int mask and the marker.
            this.constructorRef = it }
      // Bits still set in mask select defaults: with only unread and link present, mask is
      // 0xfffffbf7, so oldV2Fid and bidi take theirs. The final null fills the marker parameter.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          types ?: throw Util.missingProperty("types_", "types", reader),
          unread,
          total ?: throw Util.missingProperty("total", "total", reader),
          softDeleted ?: throw Util.missingProperty("softDeleted", "softDeleted", reader),
          uidNext ?: throw Util.missingProperty("uidNext", "uidNext", reader),
          uidValidity ?: throw Util.missingProperty("uidValidity", "uidValidity", reader),
          accountId ?: throw Util.missingProperty("accountId", "acctId", reader),
          highestModSeq ?: throw Util.missingProperty("highestModSeq", "highestModSeq", reader),
          link,
          oldV2Fid,
          bidi,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Folder?) {
    if (value_ == null) {
      // Null values are rejected; callers writing nullable folders need the nullSafe wrapper named
      // in the message.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, the nullable ones too, and accountId goes out as "acctId", so fromJson
    // can read the result back.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("types")
    typesAdapter.toJson(writer, value_.types)
    writer.name("unread")
    unreadAdapter.toJson(writer, value_.unread)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.name("softDeleted")
    intAdapter.toJson(writer, value_.softDeleted)
    writer.name("uidNext")
    intAdapter.toJson(writer, value_.uidNext)
    writer.name("uidValidity")
    intAdapter.toJson(writer, value_.uidValidity)
    writer.name("acctId")
    intAdapter.toJson(writer, value_.accountId)
    writer.name("highestModSeq")
    intAdapter.toJson(writer, value_.highestModSeq)
    writer.name("link")
    linkAdapter.toJson(writer, value_.link)
    writer.name("oldV2Fid")
    oldV2FidAdapter.toJson(writer, value_.oldV2Fid)
    writer.name("bidi")
    oldV2FidAdapter.toJson(writer, value_.bidi)
    writer.endObject()
  }
}
