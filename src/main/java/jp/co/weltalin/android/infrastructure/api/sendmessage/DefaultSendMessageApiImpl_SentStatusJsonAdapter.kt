/*
 * Converts a sent-status JSON object with string keys "code" and "count" to and from SentStatus,
 * using one String adapter for both keys. Reading skips unknown keys and accepts the two keys in
 * either order. It throws if either key is JSON null or absent. Writing emits both keys on every
 * call, in the order code, count.
 */
package jp.co.weltalin.android.infrastructure.api.sendmessage

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jp.co.weltalin.android.infrastructure.api.sendmessage.DefaultSendMessageApiImpl.SentStatus

@Suppress("unused", "ClassName", "REDUNDANT_PROJECTION", "DEPRECATION", "MemberVisibilityCanBePrivate", "LocalVariableName")
internal class DefaultSendMessageApiImpl_SentStatusJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SentStatus>() {
    /**
     * selectName returns 0 for "code" and 1 for "count", and -1 for any other key, which the -1
     * branch in fromJson skips along with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code",
        "count")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "code")

    override fun fromJson(reader: JsonReader): SentStatus {
        var code: String? = null
        var count: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // If a key appears twice, the last value read is the one kept.
                0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code",
                    "code", reader)
                1 -> count = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count",
                    "count", reader)

            }
        }
        reader.endObject()
        // Presence is checked only after endObject, and "code" is checked first, so when both keys
        // are missing only "code" is reported.
        return SentStatus(
                code = code ?: throw Util.missingProperty("code", "code", reader),
                count = count ?: throw Util.missingProperty("count", "count", reader)
        )
    }

    /**
     * A null SentStatus throws instead of being written as JSON null, as the message says, so
     * callers must use nullSafe() for nullable values.
     */
    override fun toJson(writer: JsonWriter, value_: SentStatus?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("count")
        stringAdapter.toJson(writer, value_.count)
        writer.endObject()
    }

    override fun toString(): String = buildString(58) {
            append("GeneratedJsonAdapter(").append("DefaultSendMessageApiImpl.SentStatus").append(')')
        }
}
