/*
 * Converts a Collaborations object, which wraps one nested Calendar, to and from JSON. The nested
 * object is read and written by the Calendar adapter Moshi returns. This adapter only handles the
 * outer object, its one-bit field mask and the choice between direct and reflective construction.
 */
package jp.co.weltalin.android.infrastructure.api.updatemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

public class DefaultUpdateMessageApiImpl_CollaborationsJsonAdapter(moshi: Moshi) :
    JsonAdapter<DefaultUpdateMessageApiImpl.Collaborations>() {
  private val options: JsonReader.Options = JsonReader.Options.of("calendar")

  /**
   * This is looked up once when this adapter is built, and every nested "calendar" value is parsed
   * and written by it.
   */
  private val calendarAdapter: JsonAdapter<DefaultUpdateMessageApiImpl.Calendar> =
      moshi.adapter(DefaultUpdateMessageApiImpl.Calendar::class.java, emptySet(), "calendar")

  @Volatile
  private var constructorRef: Constructor<DefaultUpdateMessageApiImpl.Collaborations>? = null

  override fun toString(): String = buildString(64) {
      append("GeneratedJsonAdapter(").append("DefaultUpdateMessageApiImpl.Collaborations").append(')')
  }

  override fun fromJson(reader: JsonReader): DefaultUpdateMessageApiImpl.Collaborations {
    var calendar: DefaultUpdateMessageApiImpl.Calendar? = null
    // Only bit 0x1 is ever cleared, when "calendar" is read.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          calendar = calendarAdapter.fromJson(reader)
          mask = mask and 0x1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"other":1} skips the unknown name and leaves mask at -1, so calendar takes its
    // declared default through the cached defaults constructor.
    return if (mask == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      DefaultUpdateMessageApiImpl.Collaborations(
          calendar = calendar
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<DefaultUpdateMessageApiImpl.Collaborations> =
          this.constructorRef ?:
          (DefaultUpdateMessageApiImpl.Collaborations::class.java.getDeclaredConstructor(
                      DefaultUpdateMessageApiImpl.Calendar::class.java,
                      Int::class.javaPrimitiveType,
                      Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
          )
      // Set bit 0x1 makes the defaults constructor ignore the null calendar argument. The final
      // null fills the marker parameter.
      localConstructor.newInstance(
          calendar,
          mask,
          null
      )
    }
  }

  /**
   * A null value_ throws before anything is written, so the writer is left unchanged.
   */
  override fun toJson(writer: JsonWriter, value_: DefaultUpdateMessageApiImpl.Collaborations?) {
    if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("calendar")
    calendarAdapter.toJson(writer, value_.calendar)
    writer.endObject()
  }
}
