/*
 * Turns the eleven message flags of the message detail API into a Flag value and back, each flag
 * carried as a JSON integer. fromJson matches keys by their index in options and stores each value
 * in a local. After the object ends, it checks that every flag except isRecent was present before
 * building Flag. Ten flags share the primitive Int adapter and are required, while isRecent alone
 * goes through the boxed Int adapter and may be left null. toJson writes all eleven keys in the
 * same order as options.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DefaultMessageDetailApiImpl_FlagJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DefaultMessageDetailApiImpl.Flag>() {

    /**
     * Positions in this list drive the when branches in fromJson: 0 is hasAttachment, 8 is
     * isRecent and 10 is isSpam. Adding or reordering a name means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("hasAttachment",
            "inAddressBook", "isDeleted", "isDraft", "isFlagged", "isForwarded",
            "isHam", "isRead", "isRecent", "isReplied", "isSpam")

    /**
     * Built from the primitive int type and reused for all ten required flags, despite the
     * hasAttachment label.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
        "hasAttachment")

    /**
     * Built from the boxed Integer type, matching the nullable Int? it returns; it is used only
     * for isRecent.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "isRecent")

    override fun fromJson(reader: JsonReader): DefaultMessageDetailApiImpl.Flag {
        // Each local starts null, so after the loop a null means the key never appeared.
        var hasAttachment: Int? = null
        var inAddressBook: Int? = null
        var isDeleted: Int? = null
        var isDraft: Int? = null
        var isFlagged: Int? = null
        var isForwarded: Int? = null
        var isHam: Int? = null
        var isRead: Int? = null
        var isRecent: Int? = null
        var isReplied: Int? = null
        var isSpam: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its whole value, so extra fields in
                    // the response do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // Inside the loop, a null from the adapter is reported at once as unexpectedNull
                // naming the flag; the same check repeats for every required flag.
                0 -> {
                    hasAttachment = intAdapter.fromJson(reader)
                    if (hasAttachment == null) {
                        throw Util.unexpectedNull("hasAttachment", "hasAttachment", reader)
                    }

                }
                1 -> {
                    inAddressBook = intAdapter.fromJson(reader)
                    if (inAddressBook == null) {
                        throw Util.unexpectedNull("inAddressBook", "inAddressBook", reader)
                    }

                }
                2 -> {
                    isDeleted = intAdapter.fromJson(reader)
                    if (isDeleted == null) {
                        throw Util.unexpectedNull("isDeleted", "isDeleted", reader)
                    }

                }
                3 -> {
                    isDraft = intAdapter.fromJson(reader)
                    if (isDraft == null) {
                        throw Util.unexpectedNull("isDraft", "isDraft", reader)
                    }

                }
                4 -> {
                    isFlagged = intAdapter.fromJson(reader)
                    if (isFlagged == null) {
                        throw Util.unexpectedNull("isFlagged", "isFlagged", reader)
                    }

                }
                5 -> {
                    isForwarded = intAdapter.fromJson(reader)
                    if (isForwarded == null) {
                        throw Util.unexpectedNull("isForwarded", "isForwarded", reader)
                    }

                }
                6 -> {
                    isHam = intAdapter.fromJson(reader)
                    if (isHam == null) {
                        throw Util.unexpectedNull("isHam", "isHam", reader)
                    }

                }
                7 -> {
                    isRead = intAdapter.fromJson(reader)
                    if (isRead == null) {
                        throw Util.unexpectedNull("isRead", "isRead", reader)
                    }

                }
                // isRecent is stored as read, null included, with no check here or after the loop.
                8 -> isRecent = integerAdapter.fromJson(reader)
                9 -> {
                    isReplied = intAdapter.fromJson(reader)
                    if (isReplied == null) {
                        throw Util.unexpectedNull("isReplied", "isReplied", reader)
                    }

                }
                10 -> {
                    isSpam = intAdapter.fromJson(reader)
                    if (isSpam == null) {
                        throw Util.unexpectedNull("isSpam", "isSpam", reader)
                    }

                }
            }
        }
        reader.endObject()
        // These checks run in declaration order, so only the first missing flag is reported. For
        // {"hasAttachment":0,"isSpam":1}, hasAttachment passes and the exception names
        // inAddressBook.
        if (hasAttachment == null) {
            throw Util.missingProperty("hasAttachment", "hasAttachment", reader)
        }
        if (inAddressBook == null) {
            throw Util.missingProperty("inAddressBook", "inAddressBook", reader)
        }
        if (isDeleted == null) {
            throw Util.missingProperty("isDeleted", "isDeleted", reader)
        }
        if (isDraft == null) {
            throw Util.missingProperty("isDraft", "isDraft", reader)
        }
        if (isFlagged == null) {
            throw Util.missingProperty("isFlagged", "isFlagged", reader)
        }
        if (isForwarded == null) {
            throw Util.missingProperty("isForwarded", "isForwarded", reader)
        }
        if (isHam == null) {
            throw Util.missingProperty("isHam", "isHam", reader)
        }
        if (isRead == null) {
            throw Util.missingProperty("isRead", "isRead", reader)
        }

        if (isReplied == null) {
            throw Util.missingProperty("isReplied", "isReplied", reader)
        }
        if (isSpam == null) {
            throw Util.missingProperty("isSpam", "isSpam", reader)
        }

        // By this point the ten required locals are smart-cast to non-null Int, while isRecent
        // stays Int?.
        return DefaultMessageDetailApiImpl.Flag(
                hasAttachment = hasAttachment,
                inAddressBook = inAddressBook,
                isDeleted = isDeleted,
                isDraft = isDraft,
                isFlagged = isFlagged,
                isForwarded = isForwarded,
                isHam = isHam,
                isRead = isRead,
                isRecent = isRecent,
                isReplied = isReplied,
                isSpam = isSpam)
    }

    /**
     * A null Flag throws instead of writing JSON null; callers who need JSON null wrap the adapter
     * in nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: DefaultMessageDetailApiImpl.Flag?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("hasAttachment")
        intAdapter.toJson(writer, value.hasAttachment)
        writer.name("inAddressBook")
        intAdapter.toJson(writer, value.inAddressBook)
        writer.name("isDeleted")
        intAdapter.toJson(writer, value.isDeleted)
        writer.name("isDraft")
        intAdapter.toJson(writer, value.isDraft)
        writer.name("isFlagged")
        intAdapter.toJson(writer, value.isFlagged)
        writer.name("isForwarded")
        intAdapter.toJson(writer, value.isForwarded)
        writer.name("isHam")
        intAdapter.toJson(writer, value.isHam)
        writer.name("isRead")
        intAdapter.toJson(writer, value.isRead)
        // isRecent goes through the boxed adapter, which accepts an Int?, while the other keys use
        // the primitive one.
        writer.name("isRecent")
        integerAdapter.toJson(writer, value.isRecent)
        writer.name("isReplied")
        intAdapter.toJson(writer, value.isReplied)
        writer.name("isSpam")
        intAdapter.toJson(writer, value.isSpam)
        writer.endObject()
    }

    override fun toString(): String {
        // The StringBuilder argument is only an initial capacity and does not limit the length of
        // the text that is built.
        return StringBuilder(54).append("GeneratedJsonAdapter(").append("DefaultMessageDetailApiImpl.Flag").append(')').toString()
    }
}
