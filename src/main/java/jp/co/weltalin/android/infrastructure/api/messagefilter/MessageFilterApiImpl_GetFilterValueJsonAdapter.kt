/*
 * Converts the payload returned when filters are fetched, in which only the filters list is
 * required. mobileAlert, duplicationExistence and duplicationInfo each accept null or absence and
 * are left null. Each nested type is decoded by its own adapter obtained from Moshi, so a filters
 * entry fails under the Filter adapter's required-field rules.
 */
package jp.co.weltalin.android.infrastructure.api.messagefilter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import jp.co.weltalin.android.infrastructure.api.messagefilter.MessageFilterApiImpl.DuplicationInfo
import jp.co.weltalin.android.infrastructure.api.messagefilter.MessageFilterApiImpl.Filter
import jp.co.weltalin.android.infrastructure.api.messagefilter.MessageFilterApiImpl.GetFilterValue
import jp.co.weltalin.android.infrastructure.api.messagefilter.MessageFilterApiImpl.MobileAlert
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [GetFilterValue].
 */
public class MessageFilterApiImpl_GetFilterValueJsonAdapter(
  moshi: Moshi,
): JsonAdapter<GetFilterValue>() {
  /**
   * These positions (mobileAlert 0, filters 1, duplicationExistence 2, duplicationInfo 3) must
   * match the branch numbers in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mobileAlert", "filters",
      "duplicationExistence", "duplicationInfo")

  private val mobileAlertAdapter: JsonAdapter<MobileAlert> =
      moshi.adapter(MobileAlert::class.java, emptySet(), "mobileAlert")

  private val filtersAdapter: JsonAdapter<List<Filter>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Filter::class.java), emptySet(),
      "filters")

  /**
   * javaObjectType asks for the boxed Integer adapter, which accepts a JSON null where the
   * primitive int adapter would not.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "duplicationExistence")

  private val duplicationInfoAdapter: JsonAdapter<DuplicationInfo> =
      moshi.adapter(DuplicationInfo::class.java, emptySet(), "duplicationInfo")

  public override fun fromJson(reader: JsonReader): GetFilterValue {
    var mobileAlert: MobileAlert? = null
    var filters: List<Filter>? = null
    var duplicationExistence: Int? = null
    var duplicationInfo: DuplicationInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // No null check here, so an explicit null and a missing key both leave mobileAlert null.
          mobileAlert = mobileAlertAdapter.fromJson(reader)
        }
        1 -> {
          // filters is the only field that rejects an explicit null.
          filters = filtersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filters", "filters", reader)
        }
        2 -> {
          duplicationExistence = integerAdapter.fromJson(reader)
        }
        3 -> {
          duplicationInfo = duplicationInfoAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unrecognised keys are consumed and ignored, so added server fields do not break
          // parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only filters can raise missingProperty; the other three fields pass through as null when
    // absent.
    var result = GetFilterValue(
        mobileAlert = mobileAlert,
        filters = filters ?: throw Util.missingProperty("filters", "filters", reader),
        duplicationExistence = duplicationExistence,
        duplicationInfo = duplicationInfo
    )
    return result
  }

  /**
   * All four keys are written in fixed order; whether a null-valued key actually appears depends
   * on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: GetFilterValue?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mobileAlert")
    mobileAlertAdapter.toJson(writer, value_.mobileAlert)
    writer.name("filters")
    filtersAdapter.toJson(writer, value_.filters)
    writer.name("duplicationExistence")
    integerAdapter.toJson(writer, value_.duplicationExistence)
    writer.name("duplicationInfo")
    duplicationInfoAdapter.toJson(writer, value_.duplicationInfo)
    writer.endObject()
  }

  /**
   * Diagnostic label only.
   */
  public override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("MessageFilterApiImpl.GetFilterValue").append(')')
      }
}
