/*
 * Converts MailAddress to and from a JSON object with email and name keys, both read and written
 * through one String adapter from the Moshi instance; neither key is required.
 */
package jp.co.weltalin.android.infrastructure.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MailAddressJsonAdapter(moshi: Moshi) : JsonAdapter<MailAddress>() {
    private val options: JsonReader.Options = JsonReader.Options.of("email", "name")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "email")

    override fun fromJson(reader: JsonReader): MailAddress {
        reader.beginObject()
        var email: String? = null
        var name: String? = null
        while (reader.hasNext()) {
            // selectName gives 0 for email and 1 for name, matching the options order; a repeated
            // key keeps its last value.
            when (reader.selectName(options)) {
                0 -> email = stringAdapter.fromJson(reader)
                1 -> name = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys, for example an extra "type" field, have both name and value
                    // skipped so the loop stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MailAddress(
                email = email,
                name = name
        )
    }

    /**
     * Throws on null input; keys are always written in email, name order.
     */
    override fun toJson(writer: JsonWriter, value: MailAddress?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(MailAddress)".length.let { capacity -> 
            StringBuilder(capacity).append("GeneratedJsonAdapter(").append("MailAddress").append(')') 
        }.toString()
    }
}
