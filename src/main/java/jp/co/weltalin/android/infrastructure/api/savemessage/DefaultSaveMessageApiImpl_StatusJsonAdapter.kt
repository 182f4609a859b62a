/*
 * Reads and writes DefaultSaveMessageApiImpl.Status using the JSON keys "Code" and "Msg". These
 * are matched exactly, so lowercase "code" or "msg" in the input is skipped. One String adapter
 * serves both fields. fromJson tracks present keys in mask0 and falls back to a cached,
 * reflectively found constructor that applies defaults for missing ones.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [DefaultSaveMessageApiImpl.Status].
 */
public class DefaultSaveMessageApiImpl_StatusJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DefaultSaveMessageApiImpl.Status>() {
  /**
   * Index 0 feeds code and index 1 feeds msg in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Code", "Msg")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "code")

  /**
   * Shared by every later fromJson call that lacks a key once it has been found.
   */
  @Volatile
  private var constructorRef: Constructor<DefaultSaveMessageApiImpl.Status>? = null

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("DefaultSaveMessageApiImpl.Status").append(')')
    }

  override fun fromJson(reader: JsonReader): DefaultSaveMessageApiImpl.Status {
    var code: String? = null
    var msg: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          code = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          // A repeated key overwrites the earlier value; its bit is already clear, so the mask is
          // unchanged.
          msg = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both keys present gives 0xfffffffc. With only "Msg" present, bit 0 stays set, mask0 is
    // 0xfffffffd, and the reflective constructor defaults code.
    if (mask0 == 0xfffffffc.toInt()) {
      return DefaultSaveMessageApiImpl.Status(
        code = code,
        msg = msg
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<DefaultSaveMessageApiImpl.Status> =
          this.constructorRef ?:
          DefaultSaveMessageApiImpl.Status::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          code,
          msg,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DefaultSaveMessageApiImpl.Status?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Output uses the capitalized names, so what toJson writes reads back through the same
    // options.
    writer.name("Code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("Msg")
    stringAdapter.toJson(writer, value_.msg)
    writer.endObject()
  }
}
