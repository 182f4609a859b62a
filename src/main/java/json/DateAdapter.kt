package json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date 型JsonAdapter
 *
 * JSONの文字表現は "2018-12-20T23:59:59Z"
 */
object DateAdapter : JsonAdapter<Date>() {

    /**
     * 日付フォーマット
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.JAPAN).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * {@inheritDoc}
     */
    @Synchronized
    override fun fromJson(reader: JsonReader): Date? {
        val value = reader.nextString()
        // SimpleDateFormat is not thread-safe, so @Synchronized serialises use of the shared
        // instance. The 'Z' is matched as literal text. The format's zone is set to UTC, so the
        // text is read as UTC.
        return dateFormat.parse(value)
    }

    /**
     * {@inheritDoc}
     */
    @Synchronized
    override fun toJson(writer: JsonWriter, value: Date?) {
        // Null is rejected rather than written as JSON null.
        if (value == null) {
            throw IllegalArgumentException("Required value was null.")
        }
        writer.value(dateFormat.format(value))
    }
}
