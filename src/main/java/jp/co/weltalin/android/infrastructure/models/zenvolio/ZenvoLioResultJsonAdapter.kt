/*
 * Reads and writes ZenvoLioResult as a JSON object with seven required, non-null keys. Adapters
 * are taken from Moshi once, at construction. An int adapter and a boolean adapter are each shared
 * by two fields, and separate adapters handle ReviewTime, String and List<Content>, so the nested
 * "time" and "contents" values are parsed by those types' adapters. fromJson stores each value as
 * its key appears, rejects explicit nulls at once and reports missing keys only after the object
 * closes. toJson writes the keys in the order listed in options.
 */
package jp.co.weltalin.android.infrastructure.models.zenvolio

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ZenvoLioResultJsonAdapter(moshi: Moshi) :
    JsonAdapter<ZenvoLioResult>() {

    /**
     * Each position is the selectName result handled by the branch with the same number in
     * fromJson; for example, "version" is 4 and "force_stop" is 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("consecutive_days", "time", "initial_id", "contents", "version", "re_pop", "force_stop")

    /**
     * This adapter is shared by consecutiveDays and version, and the name argument only labels the
     * lookup.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Integer.TYPE, setOf(), "consecutiveDays")
    private val reviewTimeAdapter: JsonAdapter<ReviewTime> = moshi.adapter(ReviewTime::class.java, setOf(), "time")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "initialId")
    /**
     * Types.newParameterizedType keeps Content as the element type, so Moshi resolves an adapter
     * for each element instead of treating the value as a raw List.
     */
    private val contentsAdapter: JsonAdapter<List<Content>> = moshi.adapter(Types.newParameterizedType(List::class.java, Content::class.java), setOf(), "contents")
    /**
     * This adapter serves both rePop and forceStop.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(java.lang.Boolean.TYPE, setOf(), "rePop")

    override fun fromJson(reader: JsonReader): ZenvoLioResult {
        // Null means the key has not been read yet, and each local stays null until its key is
        // seen.
        var consecutiveDays: Int? = null
        var time: ReviewTime? = null
        var initialId: String? = null
        var contents: List<Content>? = null
        var version: Int? = null
        var rePop: Boolean? = null
        var forceStop: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A repeated key overwrites the earlier value, so the last occurrence wins.
                    consecutiveDays = intAdapter.fromJson(reader)
                    if (consecutiveDays == null) {
                        throw Util.unexpectedNull("consecutiveDays", "consecutive_days", reader)
                    }
                }
                1 -> {
                    time = reviewTimeAdapter.fromJson(reader)
                    if (time == null) {
                        throw Util.unexpectedNull("time", "time", reader)
                    }
                }
                2 -> {
                    initialId = stringAdapter.fromJson(reader)
                    if (initialId == null) {
                        throw Util.unexpectedNull("initialId", "initial_id", reader)
                    }
                }
                3 -> {
                    // An empty array passes this check, because only a null list is rejected, so
                    // contents may hold zero elements.
                    contents = contentsAdapter.fromJson(reader)
                    if (contents == null) {
                        throw Util.unexpectedNull("contents", "contents", reader)
                    }
                }
                4 -> {
                    version = intAdapter.fromJson(reader)
                    if (version == null) {
                        throw Util.unexpectedNull("version", "version", reader)
                    }
                }
                5 -> {
                    rePop = booleanAdapter.fromJson(reader)
                    if (rePop == null) {
                        throw Util.unexpectedNull("rePop", "re_pop", reader)
                    }
                }
                6 -> {
                    forceStop = booleanAdapter.fromJson(reader)
                    if (forceStop == null) {
                        throw Util.unexpectedNull("forceStop", "force_stop", reader)
                    }
                }
                -1 -> {
                    // Skipping both the name and the value of an unknown key keeps the remaining
                    // keys aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The elvis checks run in argument order. If the JSON lacks both "time" and "version", the
        // error names time / time, and version is never reached.
        return ZenvoLioResult(
            consecutiveDays = consecutiveDays ?: throw Util.missingProperty("consecutiveDays", "consecutive_days", reader),
            time = time ?: throw Util.missingProperty("time", "time", reader),
            initialId = initialId ?: throw Util.missingProperty("initialId", "initial_id", reader),
            contents = contents ?: throw Util.missingProperty("contents", "contents", reader),
            version = version ?: throw Util.missingProperty("version", "version", reader),
            rePop = rePop ?: throw Util.missingProperty("rePop", "re_pop", reader),
            forceStop = forceStop ?: throw Util.missingProperty("forceStop", "force_stop", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ZenvoLioResult?) {
        // A null value is refused rather than written as JSON null, and the message directs
        // callers to wrap the adapter with nullSafe() for that.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        // Keys are written under the same names that options lists, so this output parses back
        // through fromJson.
        writer.beginObject()
        writer.name("consecutive_days")
        intAdapter.toJson(writer, value.consecutiveDays)
        writer.name("time")
        reviewTimeAdapter.toJson(writer, value.time)
        writer.name("initial_id")
        stringAdapter.toJson(writer, value.initialId)
        writer.name("contents")
        contentsAdapter.toJson(writer, value.contents)
        writer.name("version")
        intAdapter.toJson(writer, value.version)
        writer.name("re_pop")
        booleanAdapter.toJson(writer, value.rePop)
        writer.name("force_stop")
        booleanAdapter.toJson(writer, value.forceStop)
        writer.endObject()
    }

    override fun toString(): String {
        // Only the label text matters, because 40 is just the builder's initial capacity.
        val sb = StringBuilder(40)
        sb.append("GeneratedJsonAdapter(").append("ZenvoLioResult").append(')')
        return sb.toString()
    }
}
