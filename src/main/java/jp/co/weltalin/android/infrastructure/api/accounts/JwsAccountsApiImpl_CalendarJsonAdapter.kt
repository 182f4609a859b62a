/*
 * Reads and writes the Calendar object with Moshi, where status is a required string and
 * modifiedTime a nullable Long. fromJson records in a bit mask whether modifiedTime appeared. When
 * it did, the ordinary constructor is called. When it did not, Calendar's defaults constructor is
 * found by reflection, cached and called, so Calendar's own default for modifiedTime applies
 * instead of null.
 */
package jp.co.weltalin.android.infrastructure.api.accounts

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import jp.co.weltalin.android.infrastructure.api.accounts.JwsAccountsApiImpl.Calendar

class JwsAccountsApiImpl_CalendarJsonAdapter(moshi: Moshi) : JsonAdapter<Calendar>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "status",
            "modifiedTime"
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "status"
        )

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "modifiedTime"
        )

    @Volatile
    private var constructorRef: Constructor<Calendar>? = null

    override fun fromJson(reader: JsonReader): Calendar {
        var status: String? = null
        var modifiedTime: Long? = null
        // Starts with every bit set. Bit 1 (value 2) stays set while modifiedTime is unread, and
        // the defaults constructor treats a set bit as a request to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // status is required: a JSON null fails here with unexpectedNull, and a
                    // missing key fails after the loop with missingProperty.
                    status = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "status",
                            "status",
                            reader
                        )
                }

                1 -> {
                    modifiedTime = nullableLongAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // reaches Calendar instead of its default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: when modifiedTime is present, -1 and -3 gives -3, which equals 0xfffffffd, so
        // the ordinary constructor is called. When it is absent, mask0 stays -1 and the reflective
        // path runs.
        if (mask0 == 0xfffffffd.toInt())
                return Calendar(
                    status = status ?: throw Util.missingProperty("status", "status", reader),
                    modifiedTime = modifiedTime
                )

        // The lookup matches the synthetic signature (String, Long, int mask,
        // DefaultConstructorMarker). The result is stored in the volatile constructorRef, so later
        // calls skip the reflection.
        val localConstructor: Constructor<Calendar> = constructorRef ?:
                Calendar::class.java.getDeclaredConstructor(String::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
        // The trailing null fills the marker parameter, and mask0 tells the constructor which
        // defaults to apply.
        return localConstructor.newInstance(
            status ?: throw Util.missingProperty("status", "status", reader),
            modifiedTime,
            mask0, null
        )
    }

    override fun toJson(writer: JsonWriter, value: Calendar?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("modifiedTime")
        nullableLongAdapter.toJson(writer, value.modifiedTime)
        writer.endObject()
    }

    /**
     * Capacity 49 is the exact length of the result: 21 + 27 + 1 characters.
     */
    override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("JwsAccountsApiImpl.Calendar")
            append(')')
        }
}
