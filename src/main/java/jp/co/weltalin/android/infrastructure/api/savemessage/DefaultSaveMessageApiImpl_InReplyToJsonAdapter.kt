/*
 * Maps JSON objects to InReplyTo values and back with Moshi. fromJson reads replied and forwarded
 * as nullable booleans, records in a two-bit mask which of them appeared, and requires
 * messageReference. It calls the constructor directly when both booleans were present, and
 * otherwise uses the reflective defaults constructor cached in constructorRef. toJson writes the
 * three keys in the same order.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.InReplyTo
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.MessageReference

import com.squareup.moshi.internal.Util

/** Generated adapter for `jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.InReplyTo` */
class DefaultSaveMessageApiImpl_InReplyToJsonAdapter(moshi: Moshi) : JsonAdapter<InReplyTo>() {
  /**
   * Positions 0 to 2 must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("replied",
      "forwarded", "messageReference")

  /**
   * Boxed Boolean so an explicit null survives; shared by replied and forwarded.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "replied")

  private val messageReferenceAdapter: JsonAdapter<MessageReference> =
      moshi.adapter<MessageReference>(MessageReference::class.java, emptySet(), "messageReference")

  @Volatile
  private var constructorRef: Constructor<InReplyTo>? = null

  /**
   * 57 is the exact length: 21 for the prefix, 35 for the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("DefaultSaveMessageApiImpl.InReplyTo").append(')') }

  override fun fromJson(reader: JsonReader): InReplyTo {
    var replied: Boolean? = null
    var forwarded: Boolean? = null
    var messageReference: MessageReference? = null
    // Bit 0 stands for replied and bit 1 for forwarded; a bit left set makes the synthetic
    // constructor use that parameter's default.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          replied = booleanAdapter.fromJson(reader)
          // Cleared even when the value is null, so an explicit null is kept rather than
          // defaulted.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          forwarded = booleanAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        // messageReference has no default bit: a null value fails here, and an absent key fails
        // after the loop.
        2 -> messageReference = messageReferenceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("messageReference",
            "messageReference", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both bits were cleared. An object with "replied" and "messageReference" but
    // no "forwarded" leaves 0xfffffffd, so forwarded takes its default via reflection.
    if (mask == 0xfffffffc.toInt()) {
      // All parameters with defaults were set, we can call the constructor directly.
      return InReplyTo(
          replied = replied,
          forwarded = forwarded,
          messageReference = messageReference ?: throw Util.missingProperty("messageReference", "messageReference",
              reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<InReplyTo> = this.constructorRef ?: InReplyTo::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, MessageReference::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            // Caches the constructor so getDeclaredConstructor runs only until one call has stored
            // it.
            this.constructorRef = it }
      // Arguments follow the synthetic signature: the three properties, the mask, then null for
      // the marker.
      return localConstructor.newInstance(
          replied,
          forwarded,
          messageReference ?: throw Util.missingProperty("messageReference", "messageReference", reader),
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: InReplyTo?) {
    // Null values are rejected; nullable use requires nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("replied")
    booleanAdapter.toJson(writer, value_.replied)
    writer.name("forwarded")
    booleanAdapter.toJson(writer, value_.forwarded)
    writer.name("messageReference")
    messageReferenceAdapter.toJson(writer, value_.messageReference)
    writer.endObject()
  }
}
