/*
 * Converts a folder object with optional id and name strings. fromJson records in a bitmask which
 * keys were seen. If both were seen it calls the constructor directly; otherwise it reflectively
 * calls the Kotlin defaults constructor, so that absent properties take their declared default
 * values.
 */
package jp.co.weltalin.android.infrastructure.api.messagefilter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import jp.co.weltalin.android.infrastructure.api.messagefilter.MessageFilterApiImpl.Folder
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [Folder].
 */
public class MessageFilterApiImpl_FolderJsonAdapter(
  moshi: Moshi,
): JsonAdapter<Folder>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  @Volatile
  private var constructorCache: Constructor<Folder>? = null

  public override fun fromJson(reader: JsonReader): Folder {
    var id: String? = null
    var name: String? = null
    // Starts as all ones; bit 0 is cleared when id is read and bit 1 when name is read, whatever
    // value each holds, including null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          mask0 = mask0 and ((1 shl 0).toInt().inv())
        }
        1 -> {
          name = stringAdapter.fromJson(reader)
          mask0 = mask0 and ((1 shl 1).toInt().inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is all ones with bits 0 and 1 cleared, meaning both keys were seen. With only id
    // present, the mask is 0xfffffffe, so control falls through to the defaults constructor with
    // bit 1 still set, and name gets its default.
    if (mask0 == 0xfffffffc.toInt()) {
      return Folder(
        id = id,
        name = name
      )
    }
    // The reflective lookup runs once and is reused; @Volatile makes the cached constructor
    // visible to other threads.
    val localConstructor = this.constructorCache ?:
        Folder::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache =
        it }
    // The trailing null fills the marker parameter that distinguishes the defaults constructor.
    return localConstructor.newInstance(
        id,
        name,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Folder?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }

  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("MessageFilterApiImpl.Folder").append(')') }
}
