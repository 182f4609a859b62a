/*
 * Converts a CalendarLink, which has four string fields, to and from JSON. fromJson reads each
 * known name with one shared String adapter and clears a mask bit for each field. If all four
 * appear, it calls the constructor directly. Otherwise it passes the mask to a defaults
 * constructor found by reflection and cached in a volatile field. toJson writes the four fields
 * back in option order.
 */
package jp.co.weltalin.android.infrastructure.api.updatemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

public class DefaultUpdateMessageApiImpl_CalendarLinkJsonAdapter(moshi: Moshi) :
    JsonAdapter<DefaultUpdateMessageApiImpl.CalendarLink>() {
  /**
   * Indexes 0 to 3 in this list map to id, status, startDate and startTime in fromJson, and to
   * mask bits 0x1, 0x2, 0x4 and 0x8.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "status", "startDate",
      "startTime")

  /**
   * One String adapter serves all four fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  @Volatile
  private var constructorRef: Constructor<DefaultUpdateMessageApiImpl.CalendarLink>? = null

  override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("DefaultUpdateMessageApiImpl.CalendarLink").append(')')
  }

  override fun fromJson(reader: JsonReader): DefaultUpdateMessageApiImpl.CalendarLink {
    var id: String? = null
    var status: String? = null
    var startDate: String? = null
    var startTime: String? = null
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          mask = mask and 0x1.inv()
        }
        1 -> {
          status = stringAdapter.fromJson(reader)
          mask = mask and 0x2.inv()
        }
        2 -> {
          startDate = stringAdapter.fromJson(reader)
          mask = mask and 0x4.inv()
        }
        3 -> {
          startTime = stringAdapter.fromJson(reader)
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
    // Example: {"id":"a","status":"b"} clears 0x1 and 0x2 and leaves 0xfffffffc. startDate and
    // startTime then come from their declared defaults through the reflective path.
    return if (mask == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      DefaultUpdateMessageApiImpl.CalendarLink(
          id = id,
          status = status,
          startDate = startDate,
          startTime = startTime
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<DefaultUpdateMessageApiImpl.CalendarLink> =
          this.constructorRef ?:
          (DefaultUpdateMessageApiImpl.CalendarLink::class.java.getDeclaredConstructor(
                      String::class.java,
                      String::class.java,
                      String::class.java,
                      String::class.java,
                      Int::class.javaPrimitiveType,
                      Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
          )
      // The first lookup stores the constructor in constructorRef, so later objects with missing
      // fields skip getDeclaredConstructor. The null last argument fills the marker parameter.
      localConstructor.newInstance(
          id,
          status,
          startDate,
          startTime,
          mask,
          null
      )
    }
  }

  /**
   * Reuses the shared String adapter for each field, in the same order as the option table.
   */
  override fun toJson(writer: JsonWriter, value_: DefaultUpdateMessageApiImpl.CalendarLink?) {
    if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("startDate")
    stringAdapter.toJson(writer, value_.startDate)
    writer.name("startTime")
    stringAdapter.toJson(writer, value_.startTime)
    writer.endObject()
  }
}
