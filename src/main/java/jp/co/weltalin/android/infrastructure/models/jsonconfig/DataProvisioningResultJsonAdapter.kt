/*
 * Converts DataProvisioningResult to and from a JSON object whose "data" key wraps a nested
 * DataProvisioningData object. The nested object is handed to the adapter that the same Moshi
 * instance returns for DataProvisioningData, so that type's own required-flag rules apply inside
 * this one. Keys other than "data" are skipped, and a missing or null "data" throws once the
 * object has been read.
 */
package jp.co.weltalin.android.infrastructure.models.jsonconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class DataProvisioningResultJsonAdapter(moshi: Moshi) : JsonAdapter<DataProvisioningResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    /**
     * Resolved once when this adapter is constructed and reused for every read and write.
     */
    private val dataProvisioningDataAdapter: JsonAdapter<DataProvisioningData> =
        moshi.adapter(DataProvisioningData::class.java, emptySet(), "data")

    /**
     * 44 is the exact length of the result: 21 + 22 + 1.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("DataProvisioningResult").append(')')
    }

    /**
     * For {"data":{"show_sidebar":true,"show_setting":false},"v":2}, "v" is skipped and data holds
     * both flags.
     */
    override fun fromJson(reader: JsonReader): DataProvisioningResult {
        reader.beginObject()
        var data: DataProvisioningData? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    data = dataProvisioningDataAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "data_",
                                "data",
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
        return DataProvisioningResult(
            data = data
                ?: throw Util.missingProperty(
                    "data_",
                    "data",
                    reader
                )
        )
    }

    override fun toJson(writer: JsonWriter, value_: DataProvisioningResult?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("data")
        dataProvisioningDataAdapter.toJson(
            writer,
            value_.data
        )
        writer.endObject()
    }
}
