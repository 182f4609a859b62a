/*
 * Reads and writes DefaultSaveMessageApiImpl.Turnkey as a JSON object with one "mobile" key.
 * fromJson clears bit 0 of mask0 when the key appears. A mask still all ones sends construction
 * through a reflectively found constructor, cached in constructorRef, that gives mobile its
 * declared default.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [DefaultSaveMessageApiImpl.Turnkey].
 */
public class DefaultSaveMessageApiImpl_TurnkeyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DefaultSaveMessageApiImpl.Turnkey>() {
  private val options: JsonReader.Options = JsonReader.Options.of("mobile")

  private val mobileAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "mobile")

  @Volatile
  private var constructorRef: Constructor<DefaultSaveMessageApiImpl.Turnkey>? = null

  /**
   * 55 is the exact length: 21 prefix characters, 33 for the type name and 1 for ')'.
   */
  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("DefaultSaveMessageApiImpl.Turnkey").append(')')
    }

  override fun fromJson(reader: JsonReader): DefaultSaveMessageApiImpl.Turnkey {
    var mobile: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          mobile = mobileAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Any key other than "mobile" is dropped along with its whole value, nested content
          // included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty object {} leaves mask0 at -1, failing this test and taking the else branch.
    if (mask0 == 0xfffffffe.toInt()) {
      return DefaultSaveMessageApiImpl.Turnkey(
        mobile = mobile
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<DefaultSaveMessageApiImpl.Turnkey> =
          this.constructorRef ?:
          DefaultSaveMessageApiImpl.Turnkey::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
              it }
      return localConstructor.newInstance(
          mobile,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DefaultSaveMessageApiImpl.Turnkey?) {
    // Null input throws instead of producing JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mobile")
    mobileAdapter.toJson(writer, value_.mobile)
    writer.endObject()
  }
}
