/*
 * Converts the single-field Assortment object to and from JSON. fromJson reads "category" with a
 * String adapter from Moshi and tracks in a one-bit mask whether it appeared. It builds the object
 * either directly or through a cached defaults constructor found by reflection. toJson writes the
 * field back.
 */
package jp.co.weltalin.android.infrastructure.api.updatemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

public class DefaultUpdateMessageApiImpl_AssortmentJsonAdapter(moshi: Moshi) :
    JsonAdapter<DefaultUpdateMessageApiImpl.Assortment>() {
  private val options: JsonReader.Options = JsonReader.Options.of("category")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "category")

  @Volatile
  private var constructorRef: Constructor<DefaultUpdateMessageApiImpl.Assortment>? = null

  /**
   * The capacity 60 equals the length of the text built.
   */
  override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("DefaultUpdateMessageApiImpl.Assortment").append(')')
  }

  override fun fromJson(reader: JsonReader): DefaultUpdateMessageApiImpl.Assortment {
    var category: String? = null
    // Bit 0x1 stays set unless "category" is read, and the other bits never change.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          category = stringAdapter.fromJson(reader)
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
    // Example: an empty object {} leaves mask at -1, not 0xfffffffe. The else branch then lets
    // category take its declared default instead of null.
    return if (mask == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      DefaultUpdateMessageApiImpl.Assortment(
          category = category
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<DefaultUpdateMessageApiImpl.Assortment> =
          this.constructorRef ?:
          (DefaultUpdateMessageApiImpl.Assortment::class.java.getDeclaredConstructor(
                      String::class.java,
                      Int::class.javaPrimitiveType,
                      Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
          )
      // Set bit 0x1 tells the defaults constructor to ignore the null passed for category. The
      // final null fills the marker parameter.
      localConstructor.newInstance(
          category,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DefaultUpdateMessageApiImpl.Assortment?) {
    if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("category")
    stringAdapter.toJson(writer, value_.category)
    writer.endObject()
  }
}
