/*
 * Converts between JSON objects and BatchApiImpl.Part for Moshi, reading the keys select,
 * exportSelect and exportResponse and writing all three back. fromJson fills one local per key and
 * records in a bitmask which defaulted keys were present. It then calls the primary constructor,
 * or a reflected defaults constructor when some are absent, caching that constructor in a shared
 * field. toJson needs a non-null value and emits the keys in a fixed order.
 */
package jp.co.weltalin.android.infrastructure.api.batch

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

//
// Generated code. Do not modify.
//
class BatchApiImpl_PartJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BatchApiImpl.Part>() {
  /**
   * Index order here is what selectName returns, so it must match the when branches in fromJson: 0
   * select, 1 exportSelect, 2 exportResponse.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("select", "exportSelect", "exportResponse")

  private val selectAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "select")

  private val exportSelectAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "exportSelect")

  private val exportResponseAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "exportResponse")

  /**
   * Cached defaults constructor, looked up lazily on first use; Volatile makes a stored value
   * visible across threads, and a race between threads only repeats the lookup.
   */
  @Volatile
  private var constructor: Constructor<BatchApiImpl.Part>? = null

  override fun fromJson(reader: JsonReader): BatchApiImpl.Part {
    var select: Map<String, String>? = null
    var exportSelect: Any? = null
    var exportResponse: Boolean? = null

      reader.beginObject()
      // All bits start set; bit 1 is cleared when exportSelect is read and bit 2 when
      // exportResponse is read, while bit 0 for the required select is never cleared.
      var mask0 = -1
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
            // An explicit JSON null for select fails here with unexpectedNull, while an absent key
            // fails later with missingProperty. A repeated key overwrites the earlier value.
            select = selectAdapter.fromJson(reader) ?: throw Util.unexpectedNull("select", "select", reader)
          }
          1 -> {
            exportSelect = exportSelectAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
          }
          2 -> {
            exportResponse = exportResponseAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
          }
        }
      }
      reader.endObject()
      // 0xfffffff9 means bits 1 and 2 are both clear, so no default is needed. Example: only
      // select and exportSelect present gives 0xfffffffd, which falls through to the reflected
      // constructor.
      if (mask0 == 0xfffffff9.toInt()) {
        // All parameters with defaults are set, invoke the constructor directly
        return BatchApiImpl.Part(
            select = select ?: throw Util.missingProperty("select", "select", reader),
            exportSelect = exportSelect,
            exportResponse = exportResponse
        )
      }

      @Suppress("UNCHECKED_CAST", "RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
      val localConstructor: Constructor<BatchApiImpl.Part> = this.constructor ?:
          BatchApiImpl.Part::class.java.getDeclaredConstructor(Map::class.java, Any::class.java,
          Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructor = it
      }
      // The mask tells the Kotlin defaults constructor to use defaults for the parameters whose
      // bits are still set; the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          select ?: throw Util.missingProperty("select", "select", reader),
          exportSelect,
          exportResponse,
          mask0,
          null
      )
  }

  override fun toJson(writer: JsonWriter, value_: BatchApiImpl.Part?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("select")
    selectAdapter.toJson(writer, value_.select)
    writer.name("exportSelect")
    exportSelectAdapter.toJson(writer, value_.exportSelect)
    writer.name("exportResponse")
    exportResponseAdapter.toJson(writer, value_.exportResponse)
    writer.endObject()
  }

  /**
   * Capacity 39 is the exact length: 21 for the prefix, 17 for the type name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("BatchApiImpl.Part").append(')')
    }
}
