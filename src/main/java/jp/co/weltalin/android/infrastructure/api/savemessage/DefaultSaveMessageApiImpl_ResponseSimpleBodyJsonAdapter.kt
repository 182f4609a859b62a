/*
 * Reads and writes DefaultSaveMessageApiImpl.ResponseSimpleBody as a JSON object with "html" and
 * "attachments" keys. fromJson records in mask0 which keys appeared. That mask picks between the
 * plain constructor and a reflectively found one that applies declared defaults, and the
 * reflective lookup is cached in constructorRef. toJson writes both keys in a fixed order.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [DefaultSaveMessageApiImpl.ResponseSimpleBody].
 */
public class DefaultSaveMessageApiImpl_ResponseSimpleBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DefaultSaveMessageApiImpl.ResponseSimpleBody>() {
  /**
   * Positions must match the when branches in fromJson, and selectName yields -1 for any other
   * key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("html", "attachments")

  private val htmlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "html")

  private val attachmentsAdapter: JsonAdapter<List<DefaultSaveMessageApiImpl.ResponseAttachment>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      DefaultSaveMessageApiImpl.ResponseAttachment::class.java), emptySet(), "attachments")

  @Volatile
  private var constructorRef:
      Constructor<DefaultSaveMessageApiImpl.ResponseSimpleBody>? = null

  /**
   * 66 is the exact length: 21 for the prefix, 44 for the type name and 1 for ')'.
   */
  override fun toString(): String = buildString(
      66) {
      append("GeneratedJsonAdapter(").append("DefaultSaveMessageApiImpl.ResponseSimpleBody").append(')')
    }

  override fun fromJson(reader: JsonReader): DefaultSaveMessageApiImpl.ResponseSimpleBody {
    var html: String? = null
    var attachments: List<DefaultSaveMessageApiImpl.ResponseAttachment>? = null
    // All bits start set and each key read clears its bit, so a bit still set marks a parameter
    // left to its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          html = htmlAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          attachments = attachmentsAdapter.fromJson(reader)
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
    // Matches only when bits 0 and 1 are both clear, meaning both keys were present, even as JSON
    // null. If only "html" arrives, mask0 is 0xfffffffe, and the else branch passes it to the
    // constructor, which defaults attachments.
    if (mask0 == 0xfffffffc.toInt()) {
      return DefaultSaveMessageApiImpl.ResponseSimpleBody(
        html = html,
        attachments = attachments
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<DefaultSaveMessageApiImpl.ResponseSimpleBody> =
          this.constructorRef ?:
          DefaultSaveMessageApiImpl.ResponseSimpleBody::class.java.getDeclaredConstructor(String::class.java,
              List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          html,
          attachments,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DefaultSaveMessageApiImpl.ResponseSimpleBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("html")
    htmlAdapter.toJson(writer, value_.html)
    writer.name("attachments")
    attachmentsAdapter.toJson(writer, value_.attachments)
    writer.endObject()
  }
}
