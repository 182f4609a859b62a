/*
 * Converts between LocalNotificationResult and a JSON object with "content" and "target" keys. The
 * Moshi instance supplies a List<LocalNotificationData> adapter and a TargetUser adapter once, at
 * construction, and each key is delegated to one of them. fromJson reads keys in any order, and a
 * repeated key keeps its last value. toJson writes the same two keys, so its output can be read
 * back by fromJson.
 */
package jp.co.weltalin.android.infrastructure.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class LocalNotificationResultJsonAdapter(moshi: Moshi) :
    JsonAdapter<LocalNotificationResult>() {

    /**
     * selectName returns a position in this list, so 0 must stay "content" and 1 must stay
     * "target" to match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "target")

    private val localNotificationDataListAdapter: JsonAdapter<List<LocalNotificationData>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, LocalNotificationData::class.java), setOf(), "localNotificationDataList")

    private val targetAdapter: JsonAdapter<TargetUser> =
        moshi.adapter(TargetUser::class.java, setOf(), "target")

    override fun fromJson(reader: JsonReader): LocalNotificationResult {
        // Neither field is checked for absence, so a key missing from the JSON leaves its field
        // null in the result.
        var localNotificationDataList: List<LocalNotificationData>? = null
        var target: TargetUser? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    localNotificationDataList = localNotificationDataListAdapter.fromJson(reader)
                }
                1 -> {
                    target = targetAdapter.fromJson(reader)
                }
                -1 -> {
                    // An unrecognised key yields -1, and skipping both its name and its value
                    // leaves the reader at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return LocalNotificationResult(
            localNotificationDataList = localNotificationDataList,
            target = target
        )
    }

    override fun toJson(writer: JsonWriter, value: LocalNotificationResult?) {

        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("content")
        localNotificationDataListAdapter.toJson(writer, value.localNotificationDataList)
        writer.name("target")
        targetAdapter.toJson(writer, value.target)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(45)
        sb.append("GeneratedJsonAdapter(").append("LocalNotificationResult").append(')')
        return sb.toString()
    }
}
