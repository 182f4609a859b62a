/*
 * Reads and writes the JSON object for JwsAccountsApiImpl.Consent, whose only property is an
 * optional status string. fromJson walks the object's keys once, keeps the value under "status"
 * and skips any other key, then builds the Consent; toJson always writes the status key back.
 */
package jp.co.weltalin.android.infrastructure.api.accounts

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class JwsAccountsApiImpl_ConsentJsonAdapter(moshi: Moshi) :
  JsonAdapter<JwsAccountsApiImpl.Consent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status")

  private val stringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "status")

  override fun fromJson(reader: JsonReader): JwsAccountsApiImpl.Consent {
    var status: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null or a missing key both leave status null, and if the key repeats, the last
        // value read wins.
        0 -> status = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return JwsAccountsApiImpl.Consent(
        status = status
		)
  }

  override fun toJson(writer: JsonWriter, value_: JwsAccountsApiImpl.Consent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.endObject()
  }

  override fun toString(): String = buildString {
    append("GeneratedJsonAdapter(").append("JwsAccountsApiImpl.Consent").append(')')
  }
}
