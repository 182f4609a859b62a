/*
 * Parses and writes IncentiveInformation by handing each nested object to an adapter fetched from
 * Moshi at construction, so that Moshi instance must be able to resolve FrameData, Target and
 * Urls. The two FrameData fields share one adapter and may be absent. Target, urls and updateDate
 * must each be present and non-null. Parsing stores values in locals as keys arrive, in any order,
 * and checks the required ones only after the object closes.
 */
package jp.co.weltalin.android.infrastructure.models.insentive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IncentiveInformationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<IncentiveInformation>() {
  private val options: JsonReader.Options = JsonReader.Options.of("cognition",
      "steady", "target", "urls", "updateDate")

  /**
   * Both cognition and steady use this adapter, even though it is requested under the name
   * cognition.
   */
  private val frameDataAdapter: JsonAdapter<FrameData?> =
      moshi.adapter(FrameData::class.java, emptySet(), "cognition")

  private val targetAdapter: JsonAdapter<Target> = moshi.adapter(Target::class.java, emptySet(),
      "target")

  private val urlsAdapter: JsonAdapter<Urls> = moshi.adapter(Urls::class.java, emptySet(), "urls")

  /**
   * In Kotlin, Long::class.java is the primitive long class. This differs from the boxed Int class
   * that the Application and Os adapters request.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "updateDate")

  override fun fromJson(reader: JsonReader): IncentiveInformation? {
    var cognition: FrameData? = null
    var steady: FrameData? = null
    var target: Target? = null
    var urls: Urls? = null
    var updateDate: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Cognition and steady store the adapter's result without a check, so a missing key or a
        // null result leaves them null.
        0 -> cognition = frameDataAdapter.fromJson(reader)
        1 -> steady = frameDataAdapter.fromJson(reader)
        2 -> target = targetAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("target", "target", reader)
        3 -> urls = urlsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urls", "urls", reader)
        4 -> updateDate = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("updateDate", "updateDate", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an object holding only target and urls gets through the loop and then throws here
    // because updateDate is missing.
    return IncentiveInformation(
        cognition = cognition,
        steady = steady,
        target = target ?: throw Util.missingProperty("target", "target", reader),
        urls = urls ?: throw Util.missingProperty("urls", "urls", reader),
        updateDate = updateDate ?: throw Util.missingProperty("updateDate", "updateDate", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: IncentiveInformation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cognition")
    frameDataAdapter.toJson(writer, value_.cognition)
    writer.name("steady")
    frameDataAdapter.toJson(writer, value_.steady)
    writer.name("target")
    targetAdapter.toJson(writer, value_.target)
    writer.name("urls")
    urlsAdapter.toJson(writer, value_.urls)
    writer.name("updateDate")
    longAdapter.toJson(writer, value_.updateDate)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("IncentiveInformation").append(')')
  }
}
