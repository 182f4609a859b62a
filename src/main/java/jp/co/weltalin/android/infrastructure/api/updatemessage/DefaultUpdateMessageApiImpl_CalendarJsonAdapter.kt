/*
 * Converts the Calendar object, which holds an analysisStatus string and a list of CalendarLink
 * entries, to and from JSON. fromJson reads each known name with its adapter and clears one bit
 * for each field seen. It then either calls the constructor directly or passes the mask to a
 * cached defaults constructor found by reflection, so absent fields keep their defaults. toJson
 * writes both fields back in option order.
 */
package jp.co.weltalin.android.infrastructure.api.updatemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

public class DefaultUpdateMessageApiImpl_CalendarJsonAdapter(moshi: Moshi) :
    JsonAdapter<DefaultUpdateMessageApiImpl.Calendar>() {
  private val options: JsonReader.Options = JsonReader.Options.of("analysisStatus", "links")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "analysisStatus")

  /**
   * The list adapter comes from Moshi for List<CalendarLink>, so each element is parsed by the
   * adapter Moshi supplies for CalendarLink.
   */
  private val linksAdapter: JsonAdapter<List<DefaultUpdateMessageApiImpl.CalendarLink>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      DefaultUpdateMessageApiImpl.CalendarLink::class.java), emptySet(), "links")

  @Volatile
  private var constructorRef: Constructor<DefaultUpdateMessageApiImpl.Calendar>? = null

  override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("DefaultUpdateMessageApiImpl.Calendar").append(')')
  }

  override fun fromJson(reader: JsonReader): DefaultUpdateMessageApiImpl.Calendar {
    var analysisStatus: String? = null
    var links: List<DefaultUpdateMessageApiImpl.CalendarLink>? = null
    // Bit 0x1 (analysisStatus) and bit 0x2 (links) are cleared as the names are read.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          analysisStatus = stringAdapter.fromJson(reader)
          mask = mask and 0x1.inv()
        }
        1 -> {
          links = linksAdapter.fromJson(reader)
          mask = mask and 0x2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"links":[]} ends with mask 0xfffffffd, so the reflective path runs and
    // analysisStatus takes its declared default rather than null.
    return if (mask == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      DefaultUpdateMessageApiImpl.Calendar(
          analysisStatus = analysisStatus,
          links = links
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<DefaultUpdateMessageApiImpl.Calendar> =
          this.constructorRef ?:
          (DefaultUpdateMessageApiImpl.Calendar::class.java.getDeclaredConstructor(
                      String::class.java,
                      List::class.java,
                      Int::class.javaPrimitiveType,
                      Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
          )
      // The signature looked up uses List::class.java because generic types are erased at runtime.
      // The null last argument fills the marker parameter.
      localConstructor.newInstance(
          analysisStatus,
          links,
          mask,
          null
      )
    }
  }

  /**
   * links is written through the same list adapter used for reading, element by element.
   */
  override fun toJson(writer: JsonWriter, value_: DefaultUpdateMessageApiImpl.Calendar?) {
    if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("analysisStatus")
    stringAdapter.toJson(writer, value_.analysisStatus)
    writer.name("links")
    linksAdapter.toJson(writer, value_.links)
    writer.endObject()
  }
}
