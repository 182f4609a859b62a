/*
 * Reads and writes a PushSubErrorResponse as a JSON object whose single key is "Error". The nested
 * value is handled by a PushSubError adapter obtained from Moshi. fromJson walks the object's
 * names, keeps the "Error" value and skips every other key. It throws if "Error" is null or
 * absent. toJson writes back the same one-key shape.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PushSubErrorResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PushSubErrorResponse>() {
    /**
     * selectName returns 0 for the "Error" key and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Error")
    private val pushSubErrorAdapter: JsonAdapter<PushSubError> =
        moshi.adapter(PushSubError::class.java, emptySet(), "error")

    override fun toString(): String =
        StringBuilder(42).append("GeneratedJsonAdapter(")
            .append("PushSubErrorResponse")
            .append(')')
            .toString()

    override fun fromJson(reader: JsonReader): PushSubErrorResponse? {
        var error: PushSubError? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A repeated "Error" key overwrites the earlier value, while an explicit JSON
                    // null throws at once.
                    error = pushSubErrorAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "error", "Error", reader
                    )
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This check runs after endObject, so a missing "Error" key fails only once the whole
        // object has been consumed.
        return PushSubErrorResponse(error = error ?: throw Util.missingProperty(
                "error", "Error", reader
            ))
    }

    override fun toJson(
        writer: JsonWriter,
        value: PushSubErrorResponse?
    ) {
        // A null value can't be written here, so callers must wrap the adapter with nullSafe() to
        // write nulls.
        if (value == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Error")
        pushSubErrorAdapter.toJson(writer, value.error)
        writer.endObject()
    }
}
