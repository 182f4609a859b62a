/*
 * Converts a message JSON object with keys "id", "csid" and "sentStatus" to and from a Message.
 * Strings go through one String adapter, and the nested status goes through a SentStatus adapter
 * taken from the same Moshi. fromJson holds each field in a nullable local and skips keys it does
 * not know. It builds the Message only after the object closes, so the keys may arrive in any
 * order. A JSON null for a known key, or a key that never appears, makes reading throw.
 */
package jp.co.weltalin.android.infrastructure.api.sendmessage

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jp.co.weltalin.android.infrastructure.api.sendmessage.DefaultSendMessageApiImpl.Message
import jp.co.weltalin.android.infrastructure.api.sendmessage.DefaultSendMessageApiImpl.SentStatus

@Suppress("unused", "ClassName", "REDUNDANT_PROJECTION", "DEPRECATION", "MemberVisibilityCanBePrivate", "LocalVariableName")
internal class DefaultSendMessageApiImpl_MessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Message>() {
    /**
     * selectName returns the index in this list, 0 for "id", 1 for "csid" and 2 for "sentStatus",
     * and those indexes choose the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "csid",
        "sentStatus")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val sentStatusAdapter: JsonAdapter<SentStatus> =
        moshi.adapter(SentStatus::class.java, emptySet(), "sentStatus")

    override fun fromJson(reader: JsonReader): Message {
        var id: String? = null
        var composeSessionId: String? = null
        var sentStatus: SentStatus? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key is not rejected: the later value overwrites the earlier one.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                // The JSON key "csid" fills the composeSessionId property, and the exception names
                // both of them.
                1 -> composeSessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("composeSessionId",
                    "csid", reader)
                2 -> sentStatus = sentStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sentStatus",
                    "sentStatus", reader)

            }
        }
        reader.endObject()
        // The checks run in the order id, composeSessionId, sentStatus, so when several keys are
        // absent only the first of them is reported.
        return Message(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                composeSessionId = composeSessionId ?: throw Util.missingProperty("composeSessionId", "csid",
                    reader),
                sentStatus = sentStatus ?: throw Util.missingProperty("sentStatus", "sentStatus", reader)
        )
    }

    /**
     * Writes all three keys on every call, in a fixed order, using the same names that fromJson
     * reads. A null Message is refused rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: Message?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("csid")
        stringAdapter.toJson(writer, value_.composeSessionId)
        writer.name("sentStatus")
        sentStatusAdapter.toJson(writer, value_.sentStatus)
        writer.endObject()
    }

    override fun toString(): String = buildString(55) {
            append("GeneratedJsonAdapter(").append("DefaultSendMessageApiImpl.Message").append(')')
        }
}
