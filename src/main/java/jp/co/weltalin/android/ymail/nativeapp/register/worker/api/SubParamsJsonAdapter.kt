/*
 * Converts the JSON object of subscription parameters to and from SubParams, mapping seven
 * snake-case JSON keys onto seven non-null String properties. Reading walks the object once,
 * matching each key against a fixed name table. It builds SubParams only after every key has been
 * seen with a non-null value. Writing emits all seven keys in a fixed order. The name table and
 * one String adapter are built once per instance and shared by both directions.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SubParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubParams>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson depend on this order; reordering or inserting a name without renumbering the
     * branches would store values in the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("prod_id",
            "consumeruri", "consumeruri_type", "userid", "userid_type", "topic_id", "subflag")

    /**
     * One String adapter serves all seven properties, since every field has the same type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "prodId")

    public override fun toString(): String = "GeneratedJsonAdapter(" + "SubParams" + ")"

    public override fun fromJson(reader: JsonReader): SubParams {
        var prodId: String? = null
        var consumerUri: String? = null
        var consumerUriType: String? = null
        var userId: String? = null
        var userIdType: String? = null
        var topicId: String? = null
        var subFlag: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one, because each
            // branch simply reassigns its local.
            when (reader.selectName(options)) {
                // An explicit JSON null, e.g. "prod_id": null, throws here at once instead of
                // waiting for the missing-key check after the loop.
                0 -> prodId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("prodId", "prod_id", reader)
                1 -> consumerUri = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("consumerUri", "consumeruri", reader)
                2 -> consumerUriType = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("consumerUriType", "consumeruri_type", reader)
                3 -> userId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("userId", "userid", reader)
                4 -> userIdType = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("userIdType", "userid_type", reader)
                5 -> topicId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("topicId", "topic_id", reader)
                6 -> subFlag = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("subFlag", "subflag", reader)
                -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A local that is still null here means its key never appeared; the first such property in
        // argument order throws, so an object holding only "prod_id" fails on consumerUri.
        return SubParams(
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

    /**
     * The key order written here matches the options table, but fromJson does not depend on it,
     * since it matches keys by name.
     */
    public override fun toJson(writer: JsonWriter, value_: SubParams?) {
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
