/*
 * Reads and writes DefaultSaveMessageApiImpl.Schema as a JSON object with a single "schema" key.
 * fromJson notes in mask0 whether the key appeared. If it did, the constructor is called directly;
 * otherwise a reflectively found constructor supplies the declared default, and that lookup is
 * cached in constructorRef.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [DefaultSaveMessageApiImpl.Schema].
 */
public class DefaultSaveMessageApiImpl_SchemaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DefaultSaveMessageApiImpl.Schema>() {
  private val options: JsonReader.Options = JsonReader.Options.of("schema")

  private val schemaAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "schema")

  @Volatile
  private var constructorRef: Constructor<DefaultSaveMessageApiImpl.Schema>? = null

  /**
   * 54 is the exact length: 21 prefix characters, 32 for the type name and 1 for ')'.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("DefaultSaveMessageApiImpl.Schema").append(')')
    }

  override fun fromJson(reader: JsonReader): DefaultSaveMessageApiImpl.Schema {
    var schema: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          schema = schemaAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the name first leaves the reader on the value, which skipValue discards
          // whole.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means bit 0 was cleared, so "schema" was present, possibly as null, which is then
    // passed as null rather than replaced by the default.
    if (mask0 == 0xfffffffe.toInt()) {
      return DefaultSaveMessageApiImpl.Schema(
        schema = schema
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<DefaultSaveMessageApiImpl.Schema> =
          this.constructorRef ?:
          DefaultSaveMessageApiImpl.Schema::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
              it }
      // The mask and a null marker fill the two trailing parameters; with bit 0 still set, the
      // constructor uses the default for schema.
      return localConstructor.newInstance(
          schema,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DefaultSaveMessageApiImpl.Schema?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("schema")
    schemaAdapter.toJson(writer, value_.schema)
    writer.endObject()
  }
}
