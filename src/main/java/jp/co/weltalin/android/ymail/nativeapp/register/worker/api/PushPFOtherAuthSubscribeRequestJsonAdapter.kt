/*
 * Converts a PushPFOtherAuthSubscribeRequest to and from a JSON object with Moshi. Reading puts
 * each known key into a nullable local, skips unknown keys, and builds the request only after the
 * object closes, so all seven keys must appear with non-null strings. Writing emits all seven keys
 * in a fixed order through one shared String adapter.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PushPFOtherAuthSubscribeRequestJsonAdapter(moshi: Moshi) : JsonAdapter<PushPFOtherAuthSubscribeRequest>() {
    /**
     * selectName returns an index into this list, so the order here must match the when branches
     * in fromJson; reordering it would route values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("prod_id", "consumeruri", "consumeruri_type",
        "userid", "userid_type", "topic_id", "subflag")

    /**
     * A single String adapter serves all seven properties, since every field has the same type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "prodId")

    override fun toString(): String = "GeneratedJsonAdapter(${"PushPFOtherAuthSubscribeRequest"})"

    override fun fromJson(reader: JsonReader): PushPFOtherAuthSubscribeRequest {
        var prodId: String? = null
        var consumerUri: String? = null
        var consumerUriType: String? = null
        var userId: String? = null
        var userIdType: String? = null
        var topicId: String? = null
        var subFlag: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with a JSON null fails here at once, while a key that
                // never appears is caught later by missingProperty; if a key repeats, the last
                // value wins because each branch overwrites its local.
                0 -> prodId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("prodId", "prod_id", reader)
                1 -> consumerUri = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("consumerUri", "consumeruri", reader)
                2 -> consumerUriType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("consumerUriType", "consumeruri_type", reader)
                3 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userid", reader)
                4 -> userIdType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("userIdType", "userid_type", reader)
                5 -> topicId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("topicId", "topic_id", reader)
                6 -> subFlag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subFlag", "subflag", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Required-key checks run only here, after the whole object has been consumed; the first
        // absent key in this argument order raises the error.
        return PushPFOtherAuthSubscribeRequest(
            prodId = prodId ?: throw Util.missingProperty("prodId", "prod_id", reader),
            consumerUri = consumerUri ?: throw Util.missingProperty("consumerUri", "consumeruri", reader),
            consumerUriType = consumerUriType ?: throw Util.missingProperty("consumerUriType", "consumeruri_type",
                    reader),
            userId = userId ?: throw Util.missingProperty("userId", "userid", reader),
            userIdType = userIdType ?: throw Util.missingProperty("userIdType", "userid_type", reader),
            topicId = topicId ?: throw Util.missingProperty("topicId", "topic_id", reader),
            subFlag = subFlag ?: throw Util.missingProperty("subFlag", "subflag", reader)
        )
    }

    override fun toJson(writer: JsonWriter, request: PushPFOtherAuthSubscribeRequest?) {
        // The adapter rejects a null request itself, so a caller that may pass null has to wrap
        // the adapter with nullSafe, as the message says.
        if (request == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in the same order as the options list, and each value goes through the
        // shared stringAdapter.
        writer.apply {
            beginObject()
            name("prod_id")
            stringAdapter.toJson(writer, request.prodId)
            name("consumeruri")
            stringAdapter.toJson(writer, request.consumerUri)
            name("consumeruri_type")
            stringAdapter.toJson(writer, request.consumerUriType)
            name("userid")
            stringAdapter.toJson(writer, request.userId)
            name("userid_type")
            stringAdapter.toJson(writer, request.userIdType)
            name("topic_id")
            stringAdapter.toJson(writer, request.topicId)
            name("subflag")
            stringAdapter.toJson(writer, request.subFlag)
            endObject()
        }
    }
}
