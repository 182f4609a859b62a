/*
 * Reads and writes a WakeUpContent as a JSON object with the keys title, summary, icon, launch,
 * hour and log, handing each value to a Moshi adapter obtained once in the constructor. fromJson
 * collects the values into locals. It then calls the constructor directly when hour was read. When
 * hour is absent, it calls a reflective default-argument constructor that is cached in
 * constructorRef. toJson writes the same six keys in a fixed order.
 */
package jp.co.weltalin.android.infrastructure.models.wakeup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class WakeUpContentJsonAdapter(moshi: Moshi) : JsonAdapter<WakeUpContent>() {
    /**
     * Key order matters because selectName returns the index of the matched key in this list, and
     * the branches 0 to 5 in fromJson rely on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "summary", "icon",
      "launch", "hour", "log")

    private val titleAdapter: JsonAdapter<Title> = moshi.adapter<Title>(Title::class.java,
        emptySet(), "title")

    private val summaryAdapter: JsonAdapter<Summary> = moshi.adapter<Summary>(Summary::class.java,
        emptySet(), "summary")

    private val iconAdapter: JsonAdapter<Icon> = moshi.adapter<Icon>(Icon::class.java, emptySet(),
        "icon")

    private val launchAdapter: JsonAdapter<Launch> = moshi.adapter<Launch>(Launch::class.java,
        emptySet(), "launch")

    private val hourAdapter: JsonAdapter<List<Int>> = moshi.adapter<List<Int>>(Types.newParameterizedType(List::class.java,
        Int::class.javaObjectType), emptySet(), "hour")

    private val logAdapter: JsonAdapter<Log> = moshi.adapter<Log>(Log::class.java, emptySet(), "log")

    @Volatile
    private var constructorRef: Constructor<WakeUpContent>? = null

    public override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("WakeUpContent").append(')')
    }

    public override fun fromJson(reader: JsonReader): WakeUpContent {
        var title: Title? = null
        var summary: Summary? = null
        var icon: Icon? = null
        var launch: Launch? = null
        var hour: List<Int>? = null
        var log: Log? = null
        // All bits of this mask start set, and bit 0x10, for the fifth parameter hour, is cleared
        // only when a non-null hour has been read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // Keys not in options are skipped together with their values, so extra fields
                    // in the JSON are ignored.
                    reader.skipValue()
                }
                0 -> {
                    title = titleAdapter.fromJson(reader)
                    // A key that is present with a JSON null fails here through unexpectedNull,
                    // while an absent key is reported later through missingProperty.
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                1 -> {
                    summary = summaryAdapter.fromJson(reader)
                    if (summary == null) {
                        throw Util.unexpectedNull("summary", "summary", reader)
                    }
                }
                // icon has no null check, so a JSON null and a missing key both leave it null.
                2 -> icon = iconAdapter.fromJson(reader)
                3 -> {
                    launch = launchAdapter.fromJson(reader)
                    if (launch == null) {
                        throw Util.unexpectedNull("launch", "launch", reader)
                    }
                }
                4 -> {
                    hour = hourAdapter.fromJson(reader)
                    if (hour == null) {
                        throw Util.unexpectedNull("hour", "hour", reader)
                    }
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    log = logAdapter.fromJson(reader)
                    if (log == null) {
                        throw Util.unexpectedNull("log", "log", reader)
                    }
                }
            }
        }
        reader.endObject()
        // For example, reading hour turns mask0 from -1 (0xFFFFFFFF) into 0xFFFFFFEF, which equals
        // 0x10.inv(), so the constructor is called directly. Without hour, mask0 stays -1 and the
        // path below lets the constructor supply hour's default.
        if (mask0 == 0x10.inv()) {
            if (title == null) {
                throw Util.missingProperty("title", "title", reader)
            }
            if (summary == null) {
                throw Util.missingProperty("summary", "summary", reader)
            }
            if (launch == null) {
                throw Util.missingProperty("launch", "launch", reader)
            }
            hour = hour as List<Int>
            if (log == null) {
                throw Util.missingProperty("log", "log", reader)
            }

            return WakeUpContent(
                    title = title,
                    summary = summary,
                    icon = icon,
                    launch = launch,
                    hour = hour,
                    log = log
            )
        }
        // The signature is the six property types plus an Int mask and a DefaultConstructorMarker,
        // which is the form Kotlin uses for constructors with default arguments. A set bit in the
        // mask makes the matching parameter take its declared default.
        val localConstructor: Constructor<WakeUpContent> = this.constructorRef ?:
                WakeUpContent::class.java.getDeclaredConstructor(Title::class.java,
                        Summary::class.java, Icon::class.java, Launch::class.java, List::class.java,
                        Log::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        // Required fields still throw missingProperty when they are absent. hour is null here, and
        // its set mask bit makes the constructor use the default instead. The trailing null fills
        // the marker parameter.
        return localConstructor.newInstance(
                title ?: throw Util.missingProperty("title", "title", reader),
                summary ?: throw Util.missingProperty("summary", "summary", reader),
                icon,
                launch ?: throw Util.missingProperty("launch", "launch", reader),
                hour,
                log ?: throw Util.missingProperty("log", "log", reader),
                mask0,
                null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: WakeUpContent?) {
        // A null value is rejected rather than written as JSON null; callers that need null output
        // must wrap the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.name("summary")
        summaryAdapter.toJson(writer, value_.summary)
        writer.name("icon")
        iconAdapter.toJson(writer, value_.icon)
        writer.name("launch")
        launchAdapter.toJson(writer, value_.launch)
        writer.name("hour")
        hourAdapter.toJson(writer, value_.hour)
        writer.name("log")
        logAdapter.toJson(writer, value_.log)
        writer.endObject()
    }
}
