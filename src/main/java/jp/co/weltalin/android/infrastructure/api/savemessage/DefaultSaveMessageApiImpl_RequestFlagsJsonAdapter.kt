/*
 * Turns DefaultSaveMessageApiImpl.RequestFlags into a JSON object of ten optional boolean keys and
 * back. fromJson reads every known key through one boxed Boolean adapter, clears that key's bit in
 * a ten-bit mask and skips unknown keys. When all ten keys were seen the primary constructor runs.
 * Otherwise a default-arguments constructor fills the absent flags with their defaults; it is
 * looked up once by reflection and kept in constructorRef. toJson always writes all ten keys in
 * the order the options list gives them.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class DefaultSaveMessageApiImpl_RequestFlagsJsonAdapter(
        moshi: Moshi
) : JsonAdapter<DefaultSaveMessageApiImpl.RequestFlags>() {
    /**
     * Each name's index here is the selectName result handled below and also picks its mask bit.
     * Index n clears bit 1 shl n, so "senderCompromised" at index 9 clears 0x200.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("read", "flagged", "recent", "forwarded", "answered",
            "ham", "spam", "notMyMail", "phished", "senderCompromised")

    /**
     * Requested for the boxed type so each flag can hold null. This one adapter serves all ten
     * keys.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "read")

    @Volatile
    private var constructorRef: Constructor<DefaultSaveMessageApiImpl.RequestFlags>? = null

    /**
     * The capacity 60 is the exact length of the built text.
     */
    override fun toString(): String = buildString(60) {
        append("GeneratedJsonAdapter(")
        append("DefaultSaveMessageApiImpl.RequestFlags")
        append(')')
    }


    override fun fromJson(reader: JsonReader): DefaultSaveMessageApiImpl.RequestFlags {
        // Each local stays null until its key is read. Only the mask tells an absent key apart
        // from an explicit null.
        var read: Boolean? = null
        var flagged: Boolean? = null
        var recent: Boolean? = null
        var forwarded: Boolean? = null
        var answered: Boolean? = null
        var ham: Boolean? = null
        var spam: Boolean? = null
        var notMyMail: Boolean? = null
        var phished: Boolean? = null
        var senderCompromised: Boolean? = null
        // All bits set at the start means every flag counts as absent until its key is read.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys can come in any order. A key sent twice keeps the later value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    read = booleanAdapter.fromJson(reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    flagged = booleanAdapter.fromJson(reader)
                    mask = mask and (2.inv())
                }
                2 -> {
                    recent = booleanAdapter.fromJson(reader)
                    mask = mask and (4.inv())
                }
                3 -> {
                    forwarded = booleanAdapter.fromJson(reader)
                    mask = mask and (8.inv())
                }
                4 -> {
                    answered = booleanAdapter.fromJson(reader)
                    mask = mask and (0x10.inv())
                }
                5 -> {
                    ham = booleanAdapter.fromJson(reader)
                    mask = mask and (0x20.inv())
                }
                6 -> {
                    spam = booleanAdapter.fromJson(reader)
                    mask = mask and (0x40.inv())
                }
                7 -> {
                    notMyMail = booleanAdapter.fromJson(reader)
                    mask = mask and (0x80.inv())
                }
                8 -> {
                    phished = booleanAdapter.fromJson(reader)
                    mask = mask and (0x100.inv())
                }
                9 -> {
                    senderCompromised = booleanAdapter.fromJson(reader)
                    // After all ten keys are read the low ten bits are clear: -1 & ~0x3FF = -1024,
                    // the value checked next.
                    mask = mask and (0x200.inv())
                }
            }
        }
        reader.endObject()
        // All properties present: use the primary constructor, else let the default constructor fill the missing ones.
        val result = if (mask == -1024) {
            DefaultSaveMessageApiImpl.RequestFlags(
                    read = read,
                    flagged = flagged,
                    recent = recent,
                    forwarded = forwarded,
                    answered = answered,
                    ham = ham,
                    spam = spam,
                    notMyMail = notMyMail,
                    phished = phished,
                    senderCompromised = senderCompromised
            )
        } else {
            val localConstructor: Constructor<DefaultSaveMessageApiImpl.RequestFlags> = this.constructorRef ?:
            DefaultSaveMessageApiImpl.RequestFlags::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Example: if only "read" and "spam" are present, mask is -1 & ~1 & ~0x40 = -66. Bits
            // 1–5 and 7–9 stay set, so those eight flags take their defaults. The final null fills
            // the marker parameter.
            localConstructor.newInstance(
                    read,
                    flagged,
                    recent,
                    forwarded,
                    answered,
                    ham,
                    spam,
                    notMyMail,
                    phished,
                    senderCompromised,
                    mask,
                    null
            )
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: DefaultSaveMessageApiImpl.RequestFlags?) {
        // A null RequestFlags is rejected rather than written as JSON null. Wrapping the adapter
        // with nullSafe() covers that case.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // These key names must match the options list for written JSON to read back into the same
        // flags. The order also matches, although reading does not depend on order.
        writer.name("read")
        booleanAdapter.toJson(writer, value_.read)
        writer.name("flagged")
        booleanAdapter.toJson(writer, value_.flagged)
        writer.name("recent")
        booleanAdapter.toJson(writer, value_.recent)
        writer.name("forwarded")
        booleanAdapter.toJson(writer, value_.forwarded)
        writer.name("answered")
        booleanAdapter.toJson(writer, value_.answered)
        writer.name("ham")
        booleanAdapter.toJson(writer, value_.ham)
        writer.name("spam")
        booleanAdapter.toJson(writer, value_.spam)
        writer.name("notMyMail")
        booleanAdapter.toJson(writer, value_.notMyMail)
        writer.name("phished")
        booleanAdapter.toJson(writer, value_.phished)
        writer.name("senderCompromised")
        booleanAdapter.toJson(writer, value_.senderCompromised)
        writer.endObject()
    }
}
