/*
 * Converts JSON objects with the keys "load_url" and "allowed_domains" to and from Urls. Both keys
 * are required and neither may be null. fromJson first collects the values in any order, ignores
 * unknown keys, and checks after the object closes that both were seen. toJson writes load_url and
 * then allowed_domains.
 */
package jp.co.weltalin.android.infrastructure.models.insentive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class UrlsJsonAdapter(moshi: Moshi) : JsonAdapter<Urls>() {
    private val options: JsonReader.Options = JsonReader.Options.of("load_url", "allowed_domains")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "loadUrl")

    /**
     * Types.newParameterizedType keeps the String element type, which List::class.java alone would
     * lose, so this adapter reads a JSON array of strings.
     */
    private val allowedDomainsAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "allowedDomains")

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Urls").append(')')
    }

    override fun fromJson(reader: JsonReader): Urls {
        var loadUrl: String? = null
        var allowedDomains: List<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> loadUrl = stringAdapter.fromJson(reader) ?: throw unexpectedNull("loadUrl",
                        "load_url", reader)
                // An empty array is accepted as an empty list; only a JSON null is rejected here.
                1 -> allowedDomains = allowedDomainsAdapter.fromJson(reader) ?: throw
                        unexpectedNull("allowedDomains", "allowed_domains", reader)
                else -> {
                    // Skipping both the name and the value keeps the reader in step with the
                    // object, so later known keys are still matched.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key leaves its local null and fails here; for example {"load_url":"a"} throws
        // missingProperty for allowedDomains, even though load_url was valid.
        return Urls(
                loadUrl = loadUrl ?: throw missingProperty("loadUrl", "load_url", reader),
                allowedDomains = allowedDomains ?: throw missingProperty("allowedDomains",
                        "allowed_domains", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Urls?) {
        // Callers that may hold a null Urls must wrap this adapter with nullSafe, as the message
        // says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("load_url")
        stringAdapter.toJson(writer, value.loadUrl)
        writer.name("allowed_domains")
        allowedDomainsAdapter.toJson(writer, value.allowedDomains)
        writer.endObject()
    }
}
