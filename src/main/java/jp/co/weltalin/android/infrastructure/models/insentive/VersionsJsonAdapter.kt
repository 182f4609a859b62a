/*
 * Converts JSON objects with the optional keys "application" and "os" to and from Versions. Each
 * value is handed to an adapter for Application or Os taken from Moshi. Absent, null and unknown
 * keys never fail at this level.
 */
package jp.co.weltalin.android.infrastructure.models.insentive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class VersionsJsonAdapter(moshi: Moshi) : JsonAdapter<Versions>() {
    private val options: JsonReader.Options = JsonReader.Options.of("application", "os")

    private val applicationAdapter: JsonAdapter<Application?> = moshi.adapter(Application::class.java,
            emptySet(), "application")

    private val osAdapter: JsonAdapter<Os?> = moshi.adapter(Os::class.java, emptySet(), "os")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Versions").append(')')
    }

    override fun fromJson(reader: JsonReader): Versions {
        var application: Application? = null
        var os: Os? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null, or a key that never appears, leaves the field null.
                0 -> application = applicationAdapter.fromJson(reader)
                1 -> os = osAdapter.fromJson(reader)
                else -> {
                    // Unrecognized keys are skipped in full, nested values included, so extra
                    // fields never break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Because neither field is checked, {} yields Versions(null, null).
        return Versions(
                application = application,
                os = os
        )
    }

    override fun toJson(writer: JsonWriter, value: Versions?) {
        // Only a null Versions is refused; its null fields are passed on to their adapters.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("application")
        applicationAdapter.toJson(writer, value.application)
        writer.name("os")
        osAdapter.toJson(writer, value.os)
        writer.endObject()
    }
}
