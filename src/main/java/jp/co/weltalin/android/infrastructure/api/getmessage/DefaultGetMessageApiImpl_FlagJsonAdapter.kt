/*
 * Converts a message's flag set between a JSON object of fourteen boolean keys and
 * DefaultGetMessageApiImpl.Flag. fromJson walks the object and matches each key by its position in
 * options. It stores each value in the local at that position, then builds Flag with named
 * arguments, and toJson writes every field back under its JSON name. One boxed Boolean adapter
 * serves all fourteen fields, so each flag can be true, false or null. Snake-case JSON names map
 * to camel-case properties, for example in_address_book to inAddressBook.
 */
package jp.co.weltalin.android.infrastructure.api.getmessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class DefaultGetMessageApiImpl_FlagJsonAdapter(moshi: Moshi) :
    JsonAdapter<DefaultGetMessageApiImpl.Flag>() {
    /**
     * A key's position in this list is the index selectName returns, so read is 0 and uue is 13. A
     * new key must be appended here and must also get a matching branch in fromJson and a name in
     * toJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "read",
        "answered",
        "certified",
        "connection",
        "deleted",
        "draft",
        "flagged",
        "forwarded",
        "in_address_book",
        "ham",
        "recent",
        "seen",
        "soft_deleted",
        "uue"
    )
    /**
     * javaObjectType asks Moshi for java.lang.Boolean, whose adapter accepts JSON null, while the
     * adapter for the primitive type would throw on null. The "read" label is only a name, since
     * all flags share this adapter.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(),
            "read")

    override fun fromJson(reader: JsonReader): DefaultGetMessageApiImpl.Flag {
        var read: Boolean? = null
        var answered: Boolean? = null
        var certified: Boolean? = null
        var connection: Boolean? = null
        var deleted: Boolean? = null
        var draft: Boolean? = null
        var flagged: Boolean? = null
        var forwarded: Boolean? = null
        var inAddressBook: Boolean? = null
        var ham: Boolean? = null
        var recent: Boolean? = null
        var seen: Boolean? = null
        var softDeleted: Boolean? = null
        var uue: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 covers every key outside options, and a key listed twice keeps its last value.
            when (reader.selectName(options)) {
                0 -> read = booleanAdapter.fromJson(reader)
                1 -> answered = booleanAdapter.fromJson(reader)
                2 -> certified = booleanAdapter.fromJson(reader)
                3 -> connection = booleanAdapter.fromJson(reader)
                4 -> deleted = booleanAdapter.fromJson(reader)
                5 -> draft = booleanAdapter.fromJson(reader)
                6 -> flagged = booleanAdapter.fromJson(reader)
                7 -> forwarded = booleanAdapter.fromJson(reader)
                8 -> inAddressBook = booleanAdapter.fromJson(reader)
                9 -> ham = booleanAdapter.fromJson(reader)
                10 -> recent = booleanAdapter.fromJson(reader)
                11 -> seen = booleanAdapter.fromJson(reader)
                12 -> softDeleted = booleanAdapter.fromJson(reader)
                13 -> uue = booleanAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Flags absent from the JSON reach Flag as null rather than false, so callers can tell a
        // missing flag from one sent as false.
        return DefaultGetMessageApiImpl.Flag(
            read = read,
            answered = answered,
            certified = certified,
            connection = connection,
            deleted = deleted,
            draft = draft,
            flagged = flagged,
            forwarded = forwarded,
            inAddressBook = inAddressBook,
            ham = ham,
            recent = recent,
            seen = seen,
            softDeleted = softDeleted,
            uue = uue
        )
    }

    override fun toJson(writer: JsonWriter, value_: DefaultGetMessageApiImpl.Flag?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options. A null flag is sent as its name followed
        // by a JSON null, which the writer drops unless it is set to serialize nulls.
        writer.beginObject()
        writer.name("read")
        booleanAdapter.toJson(writer, value_.read)
        writer.name("answered")
        booleanAdapter.toJson(writer, value_.answered)
        writer.name("certified")
        booleanAdapter.toJson(writer, value_.certified)
        writer.name("connection")
        booleanAdapter.toJson(writer, value_.connection)
        writer.name("deleted")
        booleanAdapter.toJson(writer, value_.deleted)
        writer.name("draft")
        booleanAdapter.toJson(writer, value_.draft)
        writer.name("flagged")
        booleanAdapter.toJson(writer, value_.flagged)
        writer.name("forwarded")
        booleanAdapter.toJson(writer, value_.forwarded)
        writer.name("in_address_book")
        booleanAdapter.toJson(writer, value_.inAddressBook)
        writer.name("ham")
        booleanAdapter.toJson(writer, value_.ham)
        writer.name("recent")
        booleanAdapter.toJson(writer, value_.recent)
        writer.name("seen")
        booleanAdapter.toJson(writer, value_.seen)
        writer.name("soft_deleted")
        booleanAdapter.toJson(writer, value_.softDeleted)
        writer.name("uue")
        booleanAdapter.toJson(writer, value_.uue)
        writer.endObject()
    }

    override fun toString(): String {
        // 51 is the length of the resulting text: 21 for the prefix, 29 for the class name and 1
        // for the closing parenthesis.
        return buildString(51) {
            append("GeneratedJsonAdapter(").append("DefaultGetMessageApiImpl.Flag").append(')')
        }
    }
}
