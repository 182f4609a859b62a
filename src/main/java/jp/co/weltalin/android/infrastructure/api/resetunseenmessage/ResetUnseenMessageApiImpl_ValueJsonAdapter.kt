/*
 * Converts ResetUnseenMessageApiImpl.Value to and from a JSON object with one boolean member,
 * "reset". fromJson walks the object's members, reads "reset" through a Boolean adapter taken from
 * the Moshi instance once at construction, skips every other member, and builds Value only after
 * the object closes. toJson writes that single member back.
 */
package jp.co.weltalin.android.infrastructure.api.resetunseenmessage

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ResetUnseenMessageApiImpl_ValueJsonAdapter(moshi: Moshi) :
    JsonAdapter<ResetUnseenMessageApiImpl.Value>() {
    private val options: JsonReader.Options = JsonReader.Options.of("reset")

    private val resetAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet<Annotation>(),
        "reset"
    )

    override fun toString(): String =
        StringBuilder(53)
            .append("GeneratedJsonAdapter(")
            .append("ResetUnseenMessageApiImpl.Value")
            .append(')')
            .toString()

    override fun fromJson(reader: JsonReader): ResetUnseenMessageApiImpl.Value {
        reader.beginObject()
        // Null here means "reset" has not been seen yet; if "reset" appears twice, the later value
        // overwrites the earlier one.
        var reset: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for "reset" is rejected at once with a JsonDataException
                // rather than being treated as absent.
                0 -> reset = resetAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "reset",
                        "reset",
                        reader
                    )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing "reset" member fails here, after the whole object has been consumed.
        return ResetUnseenMessageApiImpl.Value(
            reset = reset ?: throw Util.missingProperty(
                "reset",
                "reset",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: ResetUnseenMessageApiImpl.Value?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reset")
        resetAdapter.toJson(writer, value_.reset)
        writer.endObject()
    }
}
