/*
 * Moshi adapter for CalendarControlInformationResult. fromJson accepts the three keys in any
 * order, each through its own adapter, and holds them in nullable locals. It then builds the
 * result, failing if either required section is null or absent. A null or missing "target" is
 * allowed. toJson always writes all three keys in a fixed order.
 */
package jp.co.weltalin.android.infrastructure.models.applicationcontrol

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jp.co.weltalin.android.infrastructure.models.TargetUser
import com.squareup.moshi.internal.Util

class CalendarControlInformationResultJsonAdapter(moshi: Moshi) :
    JsonAdapter<CalendarControlInformationResult>() {
  /**
   * The list order sets the indices 0, 1 and 2 that the branches below match on, so reordering the
   * list would route values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("target", "appeal_dialog",
      "list_banner")

  private val targetInformationAdapter: JsonAdapter<TargetUser?> =
      moshi.adapter(TargetUser::class.java, emptySet(), "targetInformation")

  private val appealDialogAdapter: JsonAdapter<DialogDisplayInformation> =
      moshi.adapter(DialogDisplayInformation::class.java, emptySet(),
      "appealDialogDisplayInformation")

  private val listBannerAdapter: JsonAdapter<BannerDisplayInformation> =
      moshi.adapter(BannerDisplayInformation::class.java, emptySet(),
      "listBannerDisplayInformation")

  override fun fromJson(reader: JsonReader): CalendarControlInformationResult {
    // Nullable locals let the code tell apart keys that were never seen once the loop ends.
    var targetInformation: TargetUser? = null
    var appealDialogDisplayInformation: DialogDisplayInformation? = null
    var listBannerDisplayInformation: BannerDisplayInformation? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null or a missing key both leave the target null, without error.
        0 -> targetInformation = targetInformationAdapter.fromJson(reader)
        1 -> {
          // Nulls are rejected as soon as they are read; absence is checked only after the loop.
          appealDialogDisplayInformation = appealDialogAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("appealDialogDisplayInformation", "appeal_dialog", reader)
        }
        2 -> {
          listBannerDisplayInformation = listBannerAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("listBannerDisplayInformation", "list_banner", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run after endObject, in argument order, so if both sections are absent the error
    // names "appeal_dialog".
    return CalendarControlInformationResult(
        targetInformation = targetInformation,
        appealDialogDisplayInformation = appealDialogDisplayInformation ?: throw
            Util.missingProperty("appealDialogDisplayInformation", "appeal_dialog", reader),
        listBannerDisplayInformation = listBannerDisplayInformation ?: throw
            Util.missingProperty("listBannerDisplayInformation", "list_banner", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CalendarControlInformationResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("target")
    // "target" is written even when it is null, so output always has three keys.
    targetInformationAdapter.toJson(writer, value_.targetInformation)
    writer.name("appeal_dialog")
    appealDialogAdapter.toJson(writer, value_.appealDialogDisplayInformation)
    writer.name("list_banner")
    listBannerAdapter.toJson(writer, value_.listBannerDisplayInformation)
    writer.endObject()
  }

  /**
   * 21 + 32 + 1 = 54, the exact length of the string built here.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("CalendarControlInformationResult").append(')') }
}
