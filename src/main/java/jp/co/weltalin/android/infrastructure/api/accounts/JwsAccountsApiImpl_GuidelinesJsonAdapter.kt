/*
 * Converts JwsAccountsApiImpl.Guidelines to and from JSON. dataDiscovery and autoOrganize are
 * optional and have defaults in the Kotlin class, while dataLab is required and non-null. fromJson
 * records in a bit mask which defaulted keys actually appeared. When both appeared, it calls the
 * normal constructor; otherwise it calls a reflective defaults constructor that fills in the rest.
 * That constructor is looked up once and cached in constructorRef for later parses.
 */
package jp.co.weltalin.android.infrastructure.api.accounts

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class JwsAccountsApiImpl_GuidelinesJsonAdapter(moshi: Moshi) :
  JsonAdapter<JwsAccountsApiImpl.Guidelines>() {
  private val options: JsonReader.Options = JsonReader.Options.of("dataDiscovery",
      "autoOrganize", "dataLab")

  private val booleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "dataDiscovery")

  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "autoOrganize")

  private val dataLabAdapter: JsonAdapter<JwsAccountsApiImpl.DataLab> =
      moshi.adapter(JwsAccountsApiImpl.DataLab::class.java, emptySet(), "dataLab")

  /**
   * Volatile so a constructor cached by one thread is seen by others; threads racing on the first
   * lookup only repeat it.
   */
  @Volatile
  private var constructorRef:
      Constructor<JwsAccountsApiImpl.Guidelines>? = null

  override fun fromJson(reader: JsonReader): JwsAccountsApiImpl.Guidelines {
    var dataDiscovery: Boolean? = null
    var autoOrganize: String? = null
    var dataLab: JwsAccountsApiImpl.DataLab? = null
    // Starts with every bit set. Bit 0 stands for dataDiscovery and bit 1 for autoOrganize, and
    // each bit is cleared once its key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          dataDiscovery = booleanAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null, so an explicit null is passed on
          // rather than replaced by the default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          autoOrganize = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          dataLab = dataLabAdapter.fromJson(reader)
          if (dataLab == null) {
            throw Util.unexpectedNull("dataLab", "dataLab", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both bits cleared leaves 0xfffffffc. For {"dataLab":{...},"dataDiscovery":true} only bit 0
    // is cleared, so mask0 is 0xfffffffe, and the set bit 1 makes the defaults constructor use
    // autoOrganize's default.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return JwsAccountsApiImpl.Guidelines(
          dataDiscovery = dataDiscovery,
          autoOrganize = autoOrganize,
          dataLab = dataLab ?: throw Util.missingProperty("dataLab", "dataLab", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (lazily looked up)
      @Suppress("DEPRECATION")
      val localConstructor: Constructor<JwsAccountsApiImpl.Guidelines> = this.constructorRef ?:
          JwsAccountsApiImpl.Guidelines::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
          String::class.java, JwsAccountsApiImpl.DataLab::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // The mask goes in as the extra int argument, and the trailing null fills the marker
      // parameter. dataLab is checked before the call, so a missing dataLab fails the same way on
      // both paths.
      return localConstructor.newInstance(
          dataDiscovery,
          autoOrganize,
          dataLab ?: throw Util.missingProperty("dataLab", "dataLab", reader),
          mask0,
          null
      )

    }
  }

  override fun toJson(writer: JsonWriter, value_: JwsAccountsApiImpl.Guidelines?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("dataDiscovery")
    booleanAdapter.toJson(writer, value_.dataDiscovery)
    writer.name("autoOrganize")
    stringAdapter.toJson(writer, value_.autoOrganize)
    writer.name("dataLab")
    dataLabAdapter.toJson(writer, value_.dataLab)
    writer.endObject()
  }

  override fun toString(): String = buildString {
    append("GeneratedJsonAdapter(").append("JwsAccountsApiImpl.Guidelines").append(')')
  }
}
