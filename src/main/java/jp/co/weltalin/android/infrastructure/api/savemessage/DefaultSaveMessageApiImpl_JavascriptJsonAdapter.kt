/*
 * Converts JSON objects whose keys are "CONTENT" and "LINK" to and from Javascript values, mapping
 * those keys onto content and link. Both are optional nullable strings read through one adapter. A
 * two-bit mask records which keys appeared and chooses between direct construction and the cached
 * reflective defaults constructor.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.Javascript

import com.squareup.moshi.internal.Util

/** Generated adapter for `jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.Javascript` */
class DefaultSaveMessageApiImpl_JavascriptJsonAdapter(moshi: Moshi) : JsonAdapter<Javascript>() {
  /**
   * Position 0 must stay "CONTENT" and position 1 "LINK" to match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("CONTENT",
      "LINK")

  /**
   * One nullable String adapter serves both content and link.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
      "content")

  @Volatile
  private var constructorRef: Constructor<Javascript>? = null

  /**
   * 58 is the exact length: 21 for the prefix, 36 for the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("DefaultSaveMessageApiImpl.Javascript").append(')') }

  override fun fromJson(reader: JsonReader): Javascript {
    var content: String? = null
    var link: String? = null
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = stringAdapter.fromJson(reader)
          // Bit 0 belongs to content; clearing it even for a null value means an explicit null
          // overrides the default.
          mask = mask and 0xfffffffe.toInt()
        }

        1 -> {
          link = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty object leaves mask at -1, so both properties take their defaults through
    // reflection; {"LINK": null} gives 0xfffffffd, so only content defaults.
    if (mask == 0xfffffffc.toInt()) {
      // All parameters with defaults were set, we can call the constructor directly.
      return Javascript(
          content = content,
          link = link
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Javascript> = this.constructorRef ?: Javascript::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            // Caches the constructor found by getDeclaredConstructor for later calls.
            this.constructorRef = it }
      return localConstructor.newInstance(
          content,
          link,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Javascript?) {
    // Null values are rejected; nullable use requires nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are written in the same upper-case form that fromJson matches, so output reads back.
    writer.name("CONTENT")
    stringAdapter.toJson(writer, value_.content)
    writer.name("LINK")
    stringAdapter.toJson(writer, value_.link)
    writer.endObject()
  }
}
