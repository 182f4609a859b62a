/*
 * Reads and writes UserInfoResponse as JSON, matching keys through a precomputed options table and
 * mapping the property emailVerified to the key email_verified. fromJson walks the object once,
 * filling nullable locals, then builds the data class, throwing if any field was null or absent.
 * toJson writes the four fields in a fixed order.
 */
package jp.co.weltalin.auth

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class GoogleAuthClient_UserInfoResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<GoogleAuthClient.UserInfoResponse>() {
    /**
     * selectName returns the position in this list, and the when branches in fromJson depend on
     * that order: sub is 0 and email_verified is 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "sub", "picture", "email",
        "email_verified"
    )

    /**
     * A single String adapter is shared by sub, picture and email.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "sub")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "emailVerified")

    /**
     * 55 is only the StringBuilder's initial capacity hint.
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(")
        append("GoogleAuthClient.UserInfoResponse")
        append(')')
    }

    override fun fromJson(reader: JsonReader): GoogleAuthClient.UserInfoResponse {
        var sub: String? = null
        var picture: String? = null
        var email: String? = null
        var emailVerified: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key not in options gives -1 and is skipped along with its value; a key seen twice
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                // An explicit JSON null for any field throws at once, before the object is closed.
                0 -> sub = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sub", "sub",
                    reader)

                1 -> picture = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("picture", "picture", reader)

                2 -> email = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("email", "email", reader)

                3 -> emailVerified = booleanAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("emailVerified", "email_verified", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field never seen stays null and is reported as missing, not as unexpected null. For
        // example, an object holding only sub and email fails on picture, the first absent field
        // checked.
        return GoogleAuthClient.UserInfoResponse(
            sub = sub ?: throw Util.missingProperty("sub", "sub", reader),
            picture = picture ?: throw Util.missingProperty("picture", "picture", reader),
            email = email ?: throw Util.missingProperty("email", "email", reader),
            emailVerified = emailVerified ?: throw Util.missingProperty("emailVerified",
                "email_verified", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: GoogleAuthClient.UserInfoResponse?) {
        // A null value is refused rather than written as JSON null; nullable use needs the
        // nullSafe wrapper that the message names.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sub")
        stringAdapter.toJson(writer, value.sub)
        writer.name("picture")
        stringAdapter.toJson(writer, value.picture)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("email_verified")
        booleanAdapter.toJson(writer, value.emailVerified)
        writer.endObject()
    }
}
