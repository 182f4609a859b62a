/*
 * Maps MobileAlert to and from a JSON object with "address" and "deviceId". Both members are
 * optional: an absent or null member leaves its field null, and unknown names are skipped. One
 * String adapter serves both fields, and writing always emits both names in a fixed order.
 */
package jp.co.weltalin.android.infrastructure.api.messagefilter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MessageFilterApiImpl_MobileAlertJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MessageFilterApiImpl.MobileAlert>() {
    private val options: JsonReader.Options = JsonReader.Options.of("address", "deviceId")

    /**
     * It is shared by deviceId as well, because both fields are plain strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "address")

    override fun fromJson(reader: JsonReader): MessageFilterApiImpl.MobileAlert {
        var address: String? = null
        var deviceId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check here, unlike the adapters for required members: a JSON
                // null stores null, and a repeated name overwrites the earlier value.
                0 -> address = stringAdapter.fromJson(reader)
                1 -> deviceId = stringAdapter.fromJson(reader)
                -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MessageFilterApiImpl.MobileAlert(
                address = address,
                deviceId = deviceId
        )
    }

    override fun toJson(writer: JsonWriter, value: MessageFilterApiImpl.MobileAlert?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("address")
        // A null field is handed to the string adapter as it is, after its name has already been
        // written.
        stringAdapter.toJson(writer, value.address)
        writer.name("deviceId")
        stringAdapter.toJson(writer, value.deviceId)
        writer.endObject()
    }

    override fun toString(): String = buildString(54) {
            append("GeneratedJsonAdapter(").append("MessageFilterApiImpl.MobileAlert")
            append(')')
    }
}
