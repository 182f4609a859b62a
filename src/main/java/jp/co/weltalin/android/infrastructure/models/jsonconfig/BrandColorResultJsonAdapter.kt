/*
 * Converts BrandColorResult to and from a JSON object whose single key "map" holds an object of
 * named BrandColorData entries. The map adapter is built once from a parameterized Map<String,
 * BrandColorData> type. Each entry value therefore goes through whatever adapter the same Moshi
 * instance resolves for BrandColorData. Unknown top-level keys are skipped, and a missing or null
 * "map" throws instead of producing a result.
 */
package jp.co.weltalin.android.infrastructure.models.jsonconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

class BrandColorResultJsonAdapter(moshi: Moshi) : JsonAdapter<BrandColorResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("map")

    /**
     * A JSON object such as {"a":{...},"b":{...}} becomes a two-entry map keyed by "a" and "b"; an
     * empty object gives an empty map, which still passes the null check.
     */
    private val mapAdapter: JsonAdapter<Map<String, BrandColorData>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                BrandColorData::class.java
            ),
            emptySet(),
            "map"
        )

    /**
     * 38 equals the length of the built string: 21 + 16 + 1.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("BrandColorResult").append(')')
    }

    override fun fromJson(reader: JsonReader): BrandColorResult {
        reader.beginObject()
        var map: Map<String, BrandColorData>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    map = mapAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "map",
                                "map",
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
        return BrandColorResult(
            map = map
                ?: throw Util.missingProperty(
                    "map",
                    "map",
                    reader
                )
        )
    }

    override fun toJson(writer: JsonWriter, value_: BrandColorResult?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("map")
        mapAdapter.toJson(
            writer,
            value_.map
        )
        writer.endObject()
    }
}
