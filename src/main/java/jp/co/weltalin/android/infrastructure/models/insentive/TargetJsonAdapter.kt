/*
 * Converts JSON objects with the keys "everyone" and "versions" to and from Target, using value
 * adapters taken from the Moshi instance when the adapter is built. fromJson reads the object's
 * keys once, in any order, into local variables and builds Target only after the object closes.
 * "everyone" must be present and non-null, while "versions" may be absent or null. toJson always
 * writes both keys in a fixed order.
 */
package jp.co.weltalin.android.infrastructure.models.insentive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class TargetJsonAdapter(moshi: Moshi) : JsonAdapter<Target>() {
    /**
     * The order of names here fixes the branch numbers below: selectName returns 0 for "everyone",
     * 1 for "versions", and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("everyone", "versions")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "everyone")

    private val versionsAdapter: JsonAdapter<Versions?> = moshi.adapter(Versions::class.java,
            emptySet(), "versions")

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Target").append(')')
    }

    override fun fromJson(reader: JsonReader): Target {
        var everyone: Boolean? = null
        var versions: Versions? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here fails at once, because Target.everyone is a non-null Boolean.
                0 -> everyone = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("everyone",
                        "everyone", reader)
                1 -> versions = versionsAdapter.fromJson(reader)
                else -> {
                    // Both the name and the value of an unknown key are consumed so the loop can
                    // go on; for example {"everyone":true,"x":1} gives Target(true, null).
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, its last value wins, since each occurrence overwrites the local.
        return Target(
                everyone = everyone ?: throw missingProperty("everyone", "everyone", reader),
                versions = versions
        )
    }

    override fun toJson(writer: JsonWriter, value: Target?) {
        // Writing a null Target is refused here rather than producing output.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("everyone")
        booleanAdapter.toJson(writer, value.everyone)
        writer.name("versions")
        versionsAdapter.toJson(writer, value.versions)
        writer.endObject()
    }
}
