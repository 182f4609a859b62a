/*
 * Converts a filter Criterions between JSON and the model, with string keys "field", "operator"
 * and "value" and a boolean "matchCase", all required and non-null. One string adapter serves all
 * three string properties. fromJson gathers values in any key order and throws on an explicit null
 * as soon as it is read. It throws for any absent key once the object is closed.
 */
package jp.co.weltalin.android.infrastructure.api.messagefilter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MessageFilterApiImpl_CriterionsJsonAdapter(moshi: Moshi) : JsonAdapter<MessageFilterApiImpl.Criterions>
    () {
    /**
     * Each name's position here is the case number selectName returns in fromJson, so reordering
     * this list requires renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("field", "operator", "matchCase",
        "value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "field")

    /**
     * Uses the primitive boolean type, so the JSON value is read as true or false; a null is
     * rejected in fromJson.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!, emptySet(), "matchCase")

    override fun fromJson(reader: JsonReader): MessageFilterApiImpl.Criterions {
        reader.beginObject()
        var field: String? = null
        var operator: String? = null
        // A nullable Boolean lets "not seen" be told apart from false.
        var matchCase: Boolean? = null
        var value: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> field = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("field_", "field", reader)
                1 -> operator = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("operator_", "operator", reader)
                2 -> matchCase = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "matchCase",
                    "matchCase", reader)
                3 -> value = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in parameter order, so when several keys are absent the error names
        // "field" first.
        return MessageFilterApiImpl.Criterions(field ?: throw Util.missingProperty("field_", "field", reader),
            operator ?: throw Util.missingProperty("operator_", "operator", reader),
            matchCase ?: throw Util.missingProperty("matchCase", "matchCase", reader),
            value ?: throw Util.missingProperty("value__", "value", reader))
    }

    override fun toJson(writer: JsonWriter, value_: MessageFilterApiImpl.Criterions?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written under the same names fromJson reads.
        writer.beginObject()
        writer.name("field")
        stringAdapter.toJson(writer, value_.field)
        writer.name("operator")
        stringAdapter.toJson(writer, value_.operator)
        writer.name("matchCase")
        booleanAdapter.toJson(writer, value_.matchCase)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(53).run {
        append("GeneratedJsonAdapter").append('(')
        append("MessageFilterApiImpl.Criterions")
        append(')')
        toString()
    }
}
