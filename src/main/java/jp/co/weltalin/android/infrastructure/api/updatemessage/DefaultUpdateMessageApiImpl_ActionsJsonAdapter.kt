/*
 * Converts the JSON object for DefaultUpdateMessageApiImpl.Actions to and from the Kotlin class.
 * fromJson matches each name against a fixed option table and reads the value with a Boolean or
 * Long adapter taken from Moshi at construction. It clears one mask bit for each field it sees.
 * The final mask chooses between the plain constructor and a defaults constructor found by
 * reflection and cached after first use. toJson writes the four fields back in option-table order.
 */
package jp.co.weltalin.android.infrastructure.api.updatemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

public class DefaultUpdateMessageApiImpl_ActionsJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultUpdateMessageApiImpl.Actions>() {
  /**
   * selectName returns the index in this list, so index 0 is applyDedup and index 3 is
   * assortmentFeedback. Reordering the list would send values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("applyDedup", "allowDedupIdUpdate",
      "taskExpiry", "assortmentFeedback")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "applyDedup")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "taskExpiry")

  /**
   * This is filled the first time a field is missing. Racing first calls may each look it up, but
   * they all store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<DefaultUpdateMessageApiImpl.Actions>? = null

  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("DefaultUpdateMessageApiImpl.Actions").append(')')
  }

  override fun fromJson(reader: JsonReader): DefaultUpdateMessageApiImpl.Actions {
    var applyDedup: Boolean? = null
    var allowDedupIdUpdate: Boolean? = null
    var taskExpiry: Long? = null
    var assortmentFeedback: Boolean? = null
    // All bits start set, and each field read clears its own bit, so a bit still set after the
    // loop marks an absent field. A repeated name overwrites the earlier value.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          applyDedup = booleanAdapter.fromJson(reader)
          mask = mask and 0x1.inv()
        }
        1 -> {
          allowDedupIdUpdate = booleanAdapter.fromJson(reader)
          mask = mask and 0x2.inv()
        }
        2 -> {
          taskExpiry = longAdapter.fromJson(reader)
          mask = mask and 0x4.inv()
        }
        3 -> {
          assortmentFeedback = booleanAdapter.fromJson(reader)
          mask = mask and 0x8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"applyDedup":true,"taskExpiry":5} ends with mask 0xfffffffa, not 0xfffffff0. The
    // else branch then gives allowDedupIdUpdate and assortmentFeedback their declared defaults.
    return if (mask == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      DefaultUpdateMessageApiImpl.Actions(
          applyDedup = applyDedup,
          allowDedupIdUpdate = allowDedupIdUpdate,
          taskExpiry = taskExpiry,
          assortmentFeedback = assortmentFeedback
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<DefaultUpdateMessageApiImpl.Actions> =
          this.constructorRef ?:
          (DefaultUpdateMessageApiImpl.Actions::class.java.getDeclaredConstructor(
                      Boolean::class.javaObjectType,
                      Boolean::class.javaObjectType,
                      Long::class.javaObjectType,
                      Boolean::class.javaObjectType,
                      Int::class.javaPrimitiveType,
                      Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it })
      // Each set mask bit makes the defaults constructor ignore the value passed for that
      // parameter. The trailing null fills the marker parameter.
      localConstructor.newInstance(
          applyDedup,
          allowDedupIdUpdate,
          taskExpiry,
          assortmentFeedback,
          mask,
          null
      )
    }
  }

  /**
   * Writes the names in option-table order, each through the same adapter used to read it.
   */
  override fun toJson(writer: JsonWriter, value_: DefaultUpdateMessageApiImpl.Actions?) {
    if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("applyDedup")
    booleanAdapter.toJson(writer, value_.applyDedup)
    writer.name("allowDedupIdUpdate")
    booleanAdapter.toJson(writer, value_.allowDedupIdUpdate)
    writer.name("taskExpiry")
    longAdapter.toJson(writer, value_.taskExpiry)
    writer.name("assortmentFeedback")
    booleanAdapter.toJson(writer, value_.assortmentFeedback)
    writer.endObject()
  }
}
