/*
 * Maps CalendarBanner to and from a JSON object with "install" and "launch" keys, each decoded by
 * its own Moshi-provided adapter. fromJson walks the keys in any order and fills in whichever
 * banners appear, skipping unknown names. toJson always writes both keys, install first.
 */
package jp.co.weltalin.android.infrastructure.models.calendar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CalendarBannerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CalendarBanner>() {

    /**
     * Each name's position here is the index matched in fromJson: install is 0 and launch is 1, so
     * reordering this list means reordering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("install", "launch")

    private val installBannerAdapter: JsonAdapter<InstallBanner?> =
        moshi.adapter(InstallBanner::class.java, emptySet(), "installBanner")

    private val launchBannerAdapter: JsonAdapter<LaunchBanner?> =
        moshi.adapter(LaunchBanner::class.java, emptySet(), "launchBanner")

    override fun fromJson(reader: JsonReader): CalendarBanner {
        var installBanner: InstallBanner? = null
        var launchBanner: LaunchBanner? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For example, {"launch":{...},"promo":2} matches index 1 and then -1, giving
            // CalendarBanner(null, launchBanner) with promo skipped.
            when (reader.selectName(options)) {
                0 -> installBanner = installBannerAdapter.fromJson(reader)
                1 -> launchBanner = launchBannerAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CalendarBanner(installBanner, launchBanner)
    }

    override fun toJson(writer: JsonWriter, value: CalendarBanner?) {
        // Null input throws rather than producing JSON null; use nullSafe() for nullable values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("install")
        installBannerAdapter.toJson(writer, value.installBanner)
        writer.name("launch")
        launchBannerAdapter.toJson(writer, value.launchBanner)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"CalendarBanner"})"
    }
}
