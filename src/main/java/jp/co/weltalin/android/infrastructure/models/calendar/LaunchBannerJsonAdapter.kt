/*
 * Reads and writes LaunchBanner as a JSON object with the keys show, body, background,
 * launch_package and launch_screen. fromJson accepts keys in any order, keeps the last value of a
 * repeated key and ignores names not in its list. It builds the banner only after the object
 * closes, so a missing show can be reported. toJson emits every key, passing all text fields
 * through one shared string adapter.
 */
package jp.co.weltalin.android.infrastructure.models.calendar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LaunchBannerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LaunchBanner>() {

    /**
     * launch_package is index 3 and launch_screen is index 4; the when branches depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "show", "body", "background", "launch_package", "launch_screen"
    )

    /**
     * Produces the flag for show; the show branch treats any null result as an error.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "show")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "body")

    override fun fromJson(reader: JsonReader): LaunchBanner {
        // Starts null so the constructor call can tell whether show appeared at all.
        var show: Boolean? = null
        var body: String? = null
        var background: String? = null
        var launchPackage: String? = null
        var launchScreen: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null from the adapter throws unexpectedNull here, while an absent show key is
                // caught by missingProperty when the result is built.
                0 -> show = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "show", "show", reader
                )
                1 -> body = stringAdapter.fromJson(reader)
                2 -> background = stringAdapter.fromJson(reader)
                3 -> launchPackage = stringAdapter.fromJson(reader)
                4 -> launchScreen = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown names, such as a "priority" key, are consumed name first and then
                    // value, so the loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"show":false,"launch_screen":"home"} gives LaunchBanner(false, null, null,
        // null, "home").
        return LaunchBanner(
            show ?: throw Util.missingProperty("show", "show", reader),
            body,
            background,
            launchPackage,
            launchScreen
        )
    }

    override fun toJson(writer: JsonWriter, value: LaunchBanner?) {
        // Throws rather than writing null; wrap the adapter with nullSafe() for nullable values.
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
        writer.name("launch_package")
        stringAdapter.toJson(writer, value.launchPackage)
        writer.name("launch_screen")
        stringAdapter.toJson(writer, value.launchScreen)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"LaunchBanner"})"
    }
}
