/*
 * Converts InstallBanner to and from a JSON object with five keys: one Boolean and four strings.
 * fromJson collects each known key into a local and skips unknown ones. It builds the banner only
 * after the closing brace, because show must have been present and non-null. toJson writes all
 * five keys in a fixed order, sharing one string adapter across the four text fields.
 */
package jp.co.weltalin.android.infrastructure.models.calendar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InstallBannerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InstallBanner>() {

    /**
     * Indices 0 to 4 follow this order and must line up with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "show", "body", "background", "close", "install_url"
    )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "show")

    /**
     * A single adapter instance serves body, background, close and install_url alike.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "body")

    override fun fromJson(reader: JsonReader): InstallBanner {
        // Nullable so that null can mean "show never seen", which is checked after endObject.
        var show: Boolean? = null
        var body: String? = null
        var background: String? = null
        var close: String? = null
        var installUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If the show value decodes to null, this fails at once with unexpectedNull naming
                // the key, rather than waiting for the missing-property check.
                0 -> show = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "show", "show", reader
                )
                1 -> body = stringAdapter.fromJson(reader)
                2 -> background = stringAdapter.fromJson(reader)
                3 -> close = stringAdapter.fromJson(reader)
                4 -> installUrl = stringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"body":"x"} leaves show null, so missingProperty is thrown, while
        // {"show":true} yields InstallBanner(true, null, null, null, null).
        return InstallBanner(
            show ?: throw Util.missingProperty("show", "show", reader),
            body,
            background,
            close,
            installUrl
        )
    }

    override fun toJson(writer: JsonWriter, value: InstallBanner?) {
        // Null input throws; callers that need nullable values must wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("show")
        booleanAdapter.toJson(writer, value.show)
        writer.name("body")
        stringAdapter.toJson(writer, value.body)
        writer.name("background")
        stringAdapter.toJson(writer, value.background)
        writer.name("close")
        stringAdapter.toJson(writer, value.close)
        writer.name("install_url")
        stringAdapter.toJson(writer, value.installUrl)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"InstallBanner"})"
    }
}
