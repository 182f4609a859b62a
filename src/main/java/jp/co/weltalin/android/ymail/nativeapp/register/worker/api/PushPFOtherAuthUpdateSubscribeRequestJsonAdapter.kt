/*
 * Converts a JSON object with eight string keys to and from a
 * PushPFOtherAuthUpdateSubscribeRequest using Moshi. fromJson accepts keys in any order, matches
 * each against the options table and fills a nullable local. It builds the request only after the
 * object closes, so a missing or null key fails. The JSON key "topic_id" fills newTopicId and
 * "old_topic_id" fills oldTopicId. toJson writes the same eight keys back in table order, and both
 * directions share one String adapter.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class PushPFOtherAuthUpdateSubscribeRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PushPFOtherAuthUpdateSubscribeRequest>() {
    /**
     * The indices follow this list: "old_topic_id" is 5 and "topic_id" is 6. Inserting a key here
     * shifts every later when branch in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("prod_id", "consumeruri", "consumeruri_type", "userid", "userid_type", "old_topic_id", "topic_id", "subflag")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java, emptySet(),
        "prodId"
    )

    /**
     * The capacity of 59 is 21 prefix characters, plus the 37-character type name, plus one
     * parenthesis.
     */
    override fun toString(): String = buildString(59) {
        append("GeneratedJsonAdapter(").append("PushPFOtherAuthUpdateSubscribeRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): PushPFOtherAuthUpdateSubscribeRequest {
        var prodId: String? = null
        var consumerUri: String? = null
        var consumerUriType: String? = null
        var userId: String? = null
        var userIdType: String? = null
        var oldTopicId: String? = null
        var newTopicId: String? = null
        var subFlag: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> prodId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("prodId", "prod_id", reader)
                1 -> consumerUri = stringAdapter.fromJson(reader) ?: throw unexpectedNull("consumerUri", "consumeruri", reader)
                2 -> consumerUriType = stringAdapter.fromJson(reader) ?: throw unexpectedNull("consumerUriType", "consumeruri_type", reader)
                3 -> userId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("userId", "userid", reader)
                4 -> userIdType = stringAdapter.fromJson(reader) ?: throw unexpectedNull("userIdType", "userid_type", reader)
                // The two topic keys fill separate slots. A body that has "topic_id" but no
                // "old_topic_id" still fails at construction, naming oldTopicId.
                5 -> oldTopicId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("oldTopicId", "old_topic_id", reader)
                6 -> newTopicId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("newTopicId", "topic_id", reader)
                7 -> subFlag = stringAdapter.fromJson(reader) ?: throw unexpectedNull("subFlag", "subflag", reader)
            }
        }
        reader.endObject()
        // The elvis checks run in argument order. When several keys are missing, the error names
        // the first one, so prodId is reported before subFlag.
        return PushPFOtherAuthUpdateSubscribeRequest(
            prodId = prodId ?: throw missingProperty("prodId", "prod_id", reader),
            consumerUri = consumerUri ?: throw missingProperty("consumerUri", "consumeruri", reader),
            consumerUriType = consumerUriType ?: throw missingProperty("consumerUriType", "consumeruri_type", reader),
            userId = userId ?: throw missingProperty("userId", "userid", reader),
            userIdType = userIdType ?: throw missingProperty("userIdType", "userid_type", reader),
            oldTopicId = oldTopicId ?: throw missingProperty("oldTopicId", "old_topic_id", reader),
            newTopicId = newTopicId ?: throw missingProperty("newTopicId", "topic_id", reader),
            subFlag = subFlag ?: throw missingProperty("subFlag", "subflag", reader),
        )
    }

    /**
     * Null input throws rather than being written as JSON null, so nullable use needs the nullSafe
     * wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: PushPFOtherAuthUpdateSubscribeRequest?) {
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
        writer.name("old_topic_id")
        stringAdapter.toJson(writer, value_.oldTopicId)
        // The property newTopicId is written under the plain "topic_id" key, mirroring branch 6 of
        // fromJson.
        writer.name("topic_id")
        stringAdapter.toJson(writer, value_.newTopicId)
        writer.name("subflag")
        stringAdapter.toJson(writer, value_.subFlag)
        writer.endObject()
    }
}
