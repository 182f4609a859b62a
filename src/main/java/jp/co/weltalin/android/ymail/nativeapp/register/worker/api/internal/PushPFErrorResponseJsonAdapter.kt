/*
 * Reads and writes the top-level error envelope, a JSON object whose only expected key, Error,
 * holds a nested PushPFError. The nested object is handed to a PushPFError adapter obtained from
 * the Moshi instance, so that adapter's field rules apply inside this one.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PushPFErrorResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PushPFErrorResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Error")

    /**
     * This adapter is requested from Moshi at construction, so the Moshi instance passed in must
     * be able to supply a PushPFError adapter.
     */
    private val pushPFErrorAdapter: JsonAdapter<PushPFError> = moshi.adapter(PushPFError::class.java,
            emptySet(), "error")

    public override fun toString(): String = "GeneratedJsonAdapter(" + "PushPFErrorResponse" + ")"

    public override fun fromJson(reader: JsonReader): PushPFErrorResponse {
        var error: PushPFError? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An envelope such as "Error": null throws here, while an empty object reaches the
                // missing-property check after the loop; any other top-level keys are skipped.
                0 -> error = pushPFErrorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("error", "Error",
                        reader)
                -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PushPFErrorResponse(
                error = error ?: throw Util.missingProperty("error", "Error", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: PushPFErrorResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Error")
        pushPFErrorAdapter.toJson(writer, value_.error)
        writer.endObject()
    }
}
