/*
 * Converts DeviceTokenParams to and from a JSON object with Moshi, using one String adapter for
 * both fields. Reading matches each key by its position in a fixed name list, skips unknown keys,
 * and throws on null or missing values. Writing emits both keys in a fixed order and refuses a
 * null object.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceTokenParamsJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceTokenParams>() {
    /**
     * The order here sets the index that selectName returns in fromJson: 0 is deviceType and 1 is
     * deviceToken.
     */
    private val options = JsonReader.Options.of("deviceType", "deviceToken")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "deviceType")

    override fun toString(): String =
            buildString(39) {
                append("GeneratedJsonAdapter(").append("DeviceTokenParams").append(')')
            }

    override fun fromJson(reader: JsonReader): DeviceTokenParams {
        reader.beginObject()
        var deviceType: String? = null
        var deviceToken: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws at once instead of leaving the field unset.
                0 -> deviceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceType", "deviceType", reader)
                1 -> deviceToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceToken", "deviceToken", reader)
                -1 -> {
                    // A key not in options gives -1, so both its name and its value are skipped
                    // and reading continues with the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local at null, which throws a missing-property
        // error here.
        return DeviceTokenParams(
                deviceType = deviceType ?: throw Util.missingProperty("deviceType", "deviceType", reader),
                deviceToken = deviceToken ?: throw Util.missingProperty("deviceToken", "deviceToken", reader)
        )
    }

    override fun toJson(writer: JsonWriter, params: DeviceTokenParams?) {
        if (params == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("deviceType")
        stringAdapter.toJson(writer, params.deviceType)
        writer.name("deviceToken")
        stringAdapter.toJson(writer, params.deviceToken)
        writer.endObject()
    }
}
