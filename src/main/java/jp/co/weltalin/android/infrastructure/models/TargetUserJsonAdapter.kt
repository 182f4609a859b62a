/*
 * Reads and writes TargetUser as a JSON object with four integer keys, each required and non-null,
 * and one Int adapter from Moshi serves all four fields. fromJson collects values into nullable
 * locals as the keys arrive, in any order. It builds TargetUser only after the object closes. A
 * present key with a null value fails at once, while an absent key fails only at the end. toJson
 * writes the four keys in the same order as options.
 */
package jp.co.weltalin.android.infrastructure.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TargetUserJsonAdapter(moshi: Moshi) : JsonAdapter<TargetUser>() {

    /**
     * Positions 0 to 3 correspond to the when branches in fromJson, so reordering this list alone
     * would swap fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("min_app_version", "max_app_version", "min_os_version", "max_os_version")

    /**
     * The name "minAppVer" only labels this lookup, and the same adapter is reused for all four
     * fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Integer.TYPE, setOf(), "minAppVer")

    override fun fromJson(reader: JsonReader): TargetUser {
        // Null here means the key has not been seen yet, which is kept apart from the non-null Int
        // the constructor requires.
        var minAppVer: Int? = null
        var maxAppVer: Int? = null
        var minOsVer: Int? = null
        var maxOsVer: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    minAppVer = intAdapter.fromJson(reader)
                    if (minAppVer == null) {
                        // A key that is present but holds a null value is rejected here, and the
                        // error names both the Kotlin property and the JSON key.
                        throw Util.unexpectedNull(
                            "minAppVer",
                            "min_app_version",
                            reader
                        )
                    }
                }
                1 -> {
                    maxAppVer = intAdapter.fromJson(reader)
                    if (maxAppVer == null) {
                        throw Util.unexpectedNull(
                            "maxAppVer",
                            "max_app_version",
                            reader
                        )
                    }
                }
                2 -> {
                    minOsVer = intAdapter.fromJson(reader)
                    if (minOsVer == null) {
                        throw Util.unexpectedNull(
                            "minOsVer",
                            "min_os_version",
                            reader
                        )
                    }
                }
                3 -> {
                    maxOsVer = intAdapter.fromJson(reader)
                    if (maxOsVer == null) {
                        throw Util.unexpectedNull(
                            "maxOsVer",
                            "max_os_version",
                            reader
                        )
                    }
                }
                -1 -> {
                    // Unknown keys are skipped, so an extra pair such as "foo": true is ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For {"min_app_version":1,"max_app_version":5,"min_os_version":21}, the loop sets three
        // locals and leaves maxOsVer null. The last elvis then throws a missing-property error for
        // maxOsVer / max_os_version. The arguments are checked in order, so the first absent one
        // is the one reported.
        return TargetUser(
                minAppVer = minAppVer ?: throw Util.missingProperty("minAppVer", "min_app_version", reader),
                maxAppVer = maxAppVer ?: throw Util.missingProperty("maxAppVer", "max_app_version", reader),
                minOsVer = minOsVer ?: throw Util.missingProperty("minOsVer", "min_os_version", reader),
                maxOsVer = maxOsVer ?: throw Util.missingProperty("maxOsVer", "max_os_version", reader)
        )
    }

    override fun toJson(writer: JsonWriter, target: TargetUser?) {
        if (target == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("min_app_version")
        intAdapter.toJson(writer, target.minAppVer)
        writer.name("max_app_version")
        intAdapter.toJson(writer, target.maxAppVer)
        writer.name("min_os_version")
        intAdapter.toJson(writer, target.minOsVer)
        writer.name("max_os_version")
        intAdapter.toJson(writer, target.maxOsVer)
        writer.endObject()
    }

    override fun toString(): String {
        // Only the label text matters, because 32 is just the builder's initial capacity.
        val sb = StringBuilder(32)
        sb.append("GeneratedJsonAdapter(").append("TargetUser").append(')')
        return sb.toString()
    }
}
