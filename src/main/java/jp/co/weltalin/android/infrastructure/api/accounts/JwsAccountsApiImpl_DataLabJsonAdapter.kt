/*
 * Converts JwsAccountsApiImpl.DataLab to and from a JSON object with one required key, "consent".
 * Its value goes to the Consent adapter looked up from the same Moshi instance. Parsing fails
 * rather than building a DataLab without a consent, and unknown keys are skipped.
 */
package jp.co.weltalin.android.infrastructure.api.accounts

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class JwsAccountsApiImpl_DataLabJsonAdapter(moshi: Moshi) :
  JsonAdapter<JwsAccountsApiImpl.DataLab>() {
  private val options: JsonReader.Options = JsonReader.Options.of("consent")

  private val consentAdapter: JsonAdapter<JwsAccountsApiImpl.Consent> =
      moshi.adapter(JwsAccountsApiImpl.Consent::class.java, emptySet(),
      "consent")

  override fun fromJson(reader: JsonReader): JwsAccountsApiImpl.DataLab {
    var consent: JwsAccountsApiImpl.Consent? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          consent = consentAdapter.fromJson(reader)
          // An explicit null is rejected here with the key name and reader path, so {"consent":
          // null} fails even though the key is present.
          if (consent == null) {
            throw Util.unexpectedNull("consent", "consent", reader)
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
    // Reaching this point with consent still null means the key never appeared, as in {} or
    // {"other":1}, so a missing-property error is thrown.
    return JwsAccountsApiImpl.DataLab(
        consent = consent ?: throw Util.missingProperty("consent", "consent", reader)
		)
  }

  override fun toJson(writer: JsonWriter, value_: JwsAccountsApiImpl.DataLab?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("consent")
    consentAdapter.toJson(writer, value_.consent)
    writer.endObject()
  }

  override fun toString(): String = buildString {
    append("GeneratedJsonAdapter(").append("JwsAccountsApiImpl.DataLab").append(')')
  }
}
