/*
 * Converts a JSON object with seven string keys to and from a PushPFOtherAuthUnSubscribeRequest
 * using Moshi. fromJson reads keys in any order into nullable locals, matching each one through
 * the options table. It builds the request only after the object closes, so every key must be
 * present and non-null. toJson writes the seven keys back in a fixed order, and both directions
 * share one String adapter.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class PushPFOtherAuthUnSubscribeRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PushPFOtherAuthUnSubscribeRequest>() {
    /**
     * The order of this list sets the indices that selectName returns: "prod_id" is 0, "topic_id"
     * is 5 and "subflag" is 6. The when branches in fromJson must stay in step with it.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("prod_id", "consumeruri", "consumeruri_type", "userid", "userid_type", "topic_id", "subflag")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java, emptySet(),
        "prodId"
    )

    /**
     * The capacity of 55 is the exact length: 21 characters of prefix, 33 for the type name and
     * one closing parenthesis.
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("PushPFOtherAuthUnSubscribeRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): PushPFOtherAuthUnSubscribeRequest {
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
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a known key throws at once instead of being stored. A repeated
                // key overwrites the earlier value.
                0 -> prodId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("prodId", "prod_id", reader)
                1 -> consumerUri = stringAdapter.fromJson(reader) ?: throw unexpectedNull("consumerUri", "consumeruri", reader)
                2 -> consumerUriType = stringAdapter.fromJson(reader) ?: throw unexpectedNull("consumerUriType", "consumeruri_type", reader)
                3 -> userId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("userId", "userid", reader)
                4 -> userIdType = stringAdapter.fromJson(reader) ?: throw unexpectedNull("userIdType", "userid_type", reader)
                5 -> topicId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("topicId", "topic_id", reader)
                6 -> subFlag = stringAdapter.fromJson(reader) ?: throw unexpectedNull("subFlag", "subflag", reader)
            }
        }
        reader.endObject()
        // Missing keys are caught only here, after the whole object has been read. For an empty
        // object the first check, on prodId, is the one that throws.
        return PushPFOtherAuthUnSubscribeRequest(
            prodId = prodId ?: throw missingProperty("prodId", "prod_id", reader),
            consumerUri = consumerUri ?: throw missingProperty("consumerUri", "consumeruri", reader),
            consumerUriType = consumerUriType ?: throw missingProperty("consumerUriType", "consumeruri_type", reader),
            userId = userId ?: throw missingProperty("userId", "userid", reader),
            userIdType = userIdType ?: throw missingProperty("userIdType", "userid_type", reader),
            topicId = topicId ?: throw missingProperty("topicId", "topic_id", reader),
            subFlag = subFlag ?: throw missingProperty("subFlag", "subflag", reader),
        )
    }

    /**
     * Null is rejected here instead of being written as JSON null, so nullable values need the
     * nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: PushPFOtherAuthUnSubscribeRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("prod_id")
        stringAdapter.toJson(writer, value_.prodId)
        writer.name("consumeruri")
        stringAdapter.toJson(writer, value_.consumerUri)
        writer.name("consumeruri_type")
        stringAdapter.toJson(writer, value_.consumerUriType)
        writer.name("userid")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("userid_type")
        stringAdapter.toJson(writer, value_.userIdType)
        writer.name("topic_id")
        stringAdapter.toJson(writer, value_.topicId)
        writer.name("subflag")
        stringAdapter.toJson(writer, value_.subFlag)
        writer.endObject()
    }
}
