/*
 * Converts Versions to and from JSON by passing the application and os values to their own
 * adapters, so nested objects are parsed recursively. Neither key is required, and unknown keys
 * are skipped.
 */
package jp.co.weltalin.android.infrastructure.models.wakeup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class VersionsJsonAdapter(moshi: Moshi) : JsonAdapter<Versions>() {
    private val options: JsonReader.Options = JsonReader.Options.of("application", "os")

    private val applicationAdapter: JsonAdapter<Application> =
        moshi.adapter(Application::class.java, emptySet(), "application")
    /**
     * Both nested adapters are fetched once at construction and reused for every call.
     */
    private val osAdapter: JsonAdapter<Os> = moshi.adapter(Os::class.java, emptySet(), "os")

    override fun fromJson(reader: JsonReader): Versions {
        return reader.run {
            var application: Application? = null
            var os: Os? = null

            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    // There is no null check here: a missing or null application or os leaves that
                    // field null.
                    0 -> application = applicationAdapter.fromJson(this)
                    1 -> os = osAdapter.fromJson(this)
                    -1 -> {
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
            Versions(
                application = application,
                os = os)
        }
    }

    /**
     * A null Versions throws, while a null field inside it is passed on to the nested adapter.
     */
    override fun toJson(writer: JsonWriter, value: Versions?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("application")
            // Output order is fixed, application then os, whatever order the input used.
            applicationAdapter.toJson(this, value.application)
            name("os")
            osAdapter.toJson(this, value.os)
            endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"Versions"})"
}
