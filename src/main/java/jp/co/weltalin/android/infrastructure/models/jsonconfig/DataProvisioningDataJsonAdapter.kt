/*
 * Maps DataProvisioningData to and from a JSON object of two boolean flags, with one Boolean
 * adapter shared by both. fromJson loops over the object's names, records each recognised flag in
 * a nullable local and skips anything else. After the closing brace it requires both flags, and
 * throws for a key that is absent or null. toJson writes both flags, show_sidebar first, and
 * refuses a null value.
 */
package jp.co.weltalin.android.infrastructure.models.jsonconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class DataProvisioningDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DataProvisioningData>() {
    /**
     * Index 0 selects show_sidebar and index 1 selects show_setting in the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "show_sidebar",
        "show_setting"
    )

    /**
     * Although it is labelled "showSidebar", this single adapter also decodes and encodes
     * showSetting.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.java,
            emptySet(),
            "showSidebar"
        )

    /**
     * 42 is the exact length of the result: 21 + 20 + 1.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("DataProvisioningData").append(')')
    }

    override fun fromJson(reader: JsonReader): DataProvisioningData {
        reader.beginObject()
        var showSidebar: Boolean? = null
        var showSetting: Boolean? = null
        // {"show_setting":true,"show_sidebar":false} works in either key order, while
        // {"show_sidebar":true} on its own throws from missingProperty for show_setting.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    showSidebar = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "showSidebar",
                                "show_sidebar",
                                reader
                            )
                1 ->
                    showSetting = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "showSetting",
                                "show_setting",
                                reader
                            )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value keeps the reader aligned on the next
                    // name, even when the unknown value is a nested object.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DataProvisioningData(
            showSidebar = showSidebar
                ?: throw Util.missingProperty(
                    "showSidebar",
                    "show_sidebar",
                    reader
                ),
            showSetting = showSetting
                ?: throw Util.missingProperty(
                    "showSetting",
                    "show_setting",
                    reader
                )
        )
    }

    override fun toJson(writer: JsonWriter, value_: DataProvisioningData?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("show_sidebar")
        booleanAdapter.toJson(writer, value_.showSidebar)
        writer.name("show_setting")
        booleanAdapter.toJson(writer, value_.showSetting)
        writer.endObject()
    }
}
