/*
 * Moshi adapter for BannerDisplayInformation, where "show" is required and must be non-null.
 * Unknown keys are skipped, and an error is thrown if "show" is null or absent.
 */
package jp.co.weltalin.android.infrastructure.models.applicationcontrol

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BannerDisplayInformationJsonAdapter(moshi: Moshi) : JsonAdapter<BannerDisplayInformation>() {
  private val options: JsonReader.Options = JsonReader.Options.of("show")

  /**
   * Uses the primitive boolean type, so JSON null comes back as null and is rejected below.
   */
  private val showAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "show")

  override fun fromJson(reader: JsonReader): BannerDisplayInformation {
    var show: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws unexpectedNull, naming both the Kotlin property and the JSON key.
          show = showAdapter.fromJson(reader) ?: throw Util.unexpectedNull("show", "show", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absence is detected only after the whole object has been read, because the local stays null.
    return BannerDisplayInformation(
        show = show ?: throw Util.missingProperty("show", "show", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BannerDisplayInformation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("show")
    showAdapter.toJson(writer, value_.show)
    writer.endObject()
  }

  /**
   * 21 + 24 + 1 = 46, the exact length of the string built here.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("BannerDisplayInformation").append(')') }
}
