/*
 * Reads and writes DefaultSaveMessageApiImpl.VerifiedDomains, whose "domain" value must be a
 * non-null string. Unlike the sibling adapters, it keeps no mask or cached constructor. fromJson
 * has no default path and either calls the constructor directly or throws.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [DefaultSaveMessageApiImpl.VerifiedDomains].
 */
public class DefaultSaveMessageApiImpl_VerifiedDomainsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DefaultSaveMessageApiImpl.VerifiedDomains>() {
  private val options: JsonReader.Options = JsonReader.Options.of("domain")

  /**
   * Non-null type: nulls are rejected in fromJson rather than passed through.
   */
  private val domainAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "domain")

  /**
   * 63 is 21 prefix characters, 41 for the type name and 1 for ')'.
   */
  override fun toString(): String = buildString(
      63) {
      append("GeneratedJsonAdapter(").append("DefaultSaveMessageApiImpl.VerifiedDomains").append(')')
    }

  override fun fromJson(reader: JsonReader): DefaultSaveMessageApiImpl.VerifiedDomains {
    var domain: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails here, and the error names both the property and the JSON
          // key.
          domain = domainAdapter.fromJson(reader) ?: throw Util.unexpectedNull("domain", "domain",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key leaves domain null, so the elvis throws missingProperty; with duplicate keys
    // the last value wins.
    return DefaultSaveMessageApiImpl.VerifiedDomains(
      domain = domain ?: throw Util.missingProperty("domain", "domain", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DefaultSaveMessageApiImpl.VerifiedDomains?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("domain")
    domainAdapter.toJson(writer, value_.domain)
    writer.endObject()
  }
}
