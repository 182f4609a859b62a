/*
 * Converts LocalNotificationData to and from a JSON object with twelve keys. fromJson collects
 * each value into a local nullable variable while reading, then builds the object after the JSON
 * object ends. Keys may therefore come in any order, and unknown keys are skipped. The six fields
 * that are non-null in the class must be present and non-null; the other six become null when
 * absent. toJson writes all twelve keys in the same order as the options list.
 */
package jp.co.weltalin.android.infrastructure.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("ClassName")
public class LocalNotificationDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LocalNotificationData>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson must follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "enable", "days_after", "hour", "title", "text", "unread_display", "icon_image_url", "large_image_url", "screen_name", "url", "condition")

    /**
     * Shared by id, title and text; intAdapter likewise serves both daysAfter and hour.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "enable")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "daysAfter")

    /**
     * Uses the boxed Boolean type, so a JSON null reads as null instead of failing.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "unreadDisplay")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "iconImageUrl")

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("LocalNotificationData").append(')')
    }

    override fun fromJson(reader: JsonReader): LocalNotificationData {
        var id: String? = null
        var enable: Boolean? = null
        var daysAfter: Int? = null
        var hour: Int? = null
        var title: String? = null
        var text: String? = null
        var unreadDisplay: Boolean? = null
        var iconImageUrl: String? = null
        var largeImageUrl: String? = null
        var screenName: String? = null
        var url: String? = null
        var condition: String? = null
        reader.beginObject()
        // A key given twice keeps its last value, since each branch just reassigns its variable.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null result for a required field throws a JsonDataException from
                    // unexpectedNull, naming the property and its JSON key.
                    id = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    enable = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("enable", "enable", reader)
                }
                2 -> {
                    // days_after is the JSON key and daysAfter the property name; both go into the
                    // error message.
                    daysAfter = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("daysAfter", "days_after", reader)
                }
                3 -> {
                    hour = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("hour", "hour", reader)
                }
                4 -> {
                    title = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("title", "title", reader)
                }
                5 -> {
                    text = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("text", "text", reader)
                }
                // Optional fields accept null and keep null when their key never appears.
                6 -> unreadDisplay = nullableBooleanAdapter.fromJson(reader)
                7 -> iconImageUrl = nullableStringAdapter.fromJson(reader)
                8 -> largeImageUrl = nullableStringAdapter.fromJson(reader)
                9 -> screenName = nullableStringAdapter.fromJson(reader)
                10 -> url = nullableStringAdapter.fromJson(reader)
                11 -> condition = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields that are still null here were never present. Example: an object with id,
        // enable, days_after, title and text but no hour throws missingProperty for hour. An
        // object with all six required keys and nothing else yields null for the six optional
        // fields.
        return LocalNotificationData(
            id = id ?: throw Util.missingProperty("id", "id", reader),
        enable = enable ?: throw Util.missingProperty("enable", "enable", reader),
        daysAfter = daysAfter ?: throw Util.missingProperty("daysAfter", "days_after", reader),
        hour = hour ?: throw Util.missingProperty("hour", "hour", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        text = text ?: throw Util.missingProperty("text", "text", reader),
        unreadDisplay = unreadDisplay,
        iconImageUrl = iconImageUrl,
        largeImageUrl = largeImageUrl,
        screenName = screenName,
        url = url,
        condition = condition
        )
    }

    override fun toJson(writer: JsonWriter, value_: LocalNotificationData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("enable")
        booleanAdapter.toJson(writer, value_.enable)
        writer.name("days_after")
        intAdapter.toJson(writer, value_.daysAfter)
        writer.name("hour")
        intAdapter.toJson(writer, value_.hour)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        // Optional values are passed through even when null; whether the key then appears depends
        // on the writer's serializeNulls setting.
        writer.name("unread_display")
        nullableBooleanAdapter.toJson(writer, value_.unreadDisplay)
        writer.name("icon_image_url")
        nullableStringAdapter.toJson(writer, value_.iconImageUrl)
        writer.name("large_image_url")
        nullableStringAdapter.toJson(writer, value_.largeImageUrl)
        writer.name("screen_name")
        nullableStringAdapter.toJson(writer, value_.screenName)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("condition")
        nullableStringAdapter.toJson(writer, value_.condition)
        writer.endObject()
    }
}
