/*
 * Converts between JSON objects and ResponseFlags, nine optional boolean flags keyed by name.
 * fromJson fills nine nullable locals and clears one mask bit for each key it sees. It then uses
 * the primary constructor when all nine appeared, and otherwise the cached synthetic defaults
 * constructor, so absent flags get their declared defaults. toJson writes all nine keys in a fixed
 * order through one shared boolean adapter.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.ResponseFlags

class DefaultSaveMessageApiImpl_ResponseFlagsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ResponseFlags>() {
  /**
   * Key order fixes the indexes used by the branches and mask bits in fromJson, so it must stay
   * aligned with them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("read", "flagged", "recent",
      "forwarded", "answered", "spam", "ham", "addressBook", "sent")

  /**
   * The boxed Boolean type lets the delegate yield null, which is passed on unchanged; this one
   * adapter serves all nine keys.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "read")

  @Volatile
  private var constructorRef: Constructor<ResponseFlags>? = null

  /**
   * Capacity 61 is exact: 21 characters of prefix, 39 of the type name and the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(61) {
      append("GeneratedJsonAdapter(").append("DefaultSaveMessageApiImpl.ResponseFlags")
      append(')')
  }

  override fun fromJson(reader: JsonReader): ResponseFlags {
    var _reader: JsonReader = reader
    // Bits 0 to 8 stand for read through sent in parameter order; every flag has a default, so
    // this adapter never raises a missing or null property error.
    var _mask0 = -1
    _reader.beginObject()
    var read: Boolean? = null
    var flagged: Boolean? = null
    var recent: Boolean? = null
    var forwarded: Boolean? = null
    var answered: Boolean? = null
    var spam: Boolean? = null
    var ham: Boolean? = null
    var addressBook: Boolean? = null
    var sent: Boolean? = null
    // Unknown keys are skipped, and a repeated key overwrites the earlier value.
    while (_reader.hasNext()) {
      when (_reader.selectName(options)) {
        0 -> {
          read = booleanAdapter.fromJson(_reader)
          _mask0 = _mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          flagged = booleanAdapter.fromJson(_reader)
          _mask0 = _mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          recent = booleanAdapter.fromJson(_reader)
          _mask0 = _mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          forwarded = booleanAdapter.fromJson(_reader)
          _mask0 = _mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          answered = booleanAdapter.fromJson(_reader)
          _mask0 = _mask0 and 0xffffffef.toInt()
        }
        5 -> {
          spam = booleanAdapter.fromJson(_reader)
          _mask0 = _mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          ham = booleanAdapter.fromJson(_reader)
          _mask0 = _mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          addressBook = booleanAdapter.fromJson(_reader)
          _mask0 = _mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          sent = booleanAdapter.fromJson(_reader)
          _mask0 = _mask0 and 0xfffffeff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // 0xfffffe00 has exactly bits 0 to 8 cleared, which happens only when all nine keys were read,
    // even if some were null.
    if (_mask0 == 0xfffffe00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ResponseFlags(
        read = read,
        flagged = flagged,
        recent = recent,
        forwarded = forwarded,
        answered = answered,
        spam = spam,
        ham = ham,
        addressBook = addressBook,
        sent = sent
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ResponseFlags> = this.constructorRef ?:
          ResponseFlags::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // For example {"read":true,"spam":false} leaves mask 0xffffffde, with bits 0 and 5 cleared,
      // so the other seven flags take their declared defaults.
      return localConstructor.newInstance(
          read,
          flagged,
          recent,
          forwarded,
          answered,
          spam,
          ham,
          addressBook,
          sent,
          _mask0,
          null
      )
    }
  }

  /**
   * Every flag is written, nulls included, in the same order as the options table.
   */
  override fun toJson(writer: JsonWriter, value_: ResponseFlags?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("read")
    booleanAdapter.toJson(writer, value_.read)
    writer.name("flagged")
    booleanAdapter.toJson(writer, value_.flagged)
    writer.name("recent")
    booleanAdapter.toJson(writer, value_.recent)
    writer.name("forwarded")
    booleanAdapter.toJson(writer, value_.forwarded)
    writer.name("answered")
    booleanAdapter.toJson(writer, value_.answered)
    writer.name("spam")
    booleanAdapter.toJson(writer, value_.spam)
    writer.name("ham")
    booleanAdapter.toJson(writer, value_.ham)
    writer.name("addressBook")
    booleanAdapter.toJson(writer, value_.addressBook)
    writer.name("sent")
    booleanAdapter.toJson(writer, value_.sent)
    writer.endObject()
  }
}
