/*
 * Converts a Flags object to and from a JSON object of seventeen nullable booleans, one for each
 * key in options. fromJson accepts keys in any order and clears one bit of a mask for each key it
 * sees. When every key was seen it calls the primary constructor directly. Otherwise it
 * reflectively calls the default-argument constructor with the mask, so properties whose keys were
 * absent take their declared defaults. toJson writes all seventeen keys in a fixed order, and the
 * reflected constructor is cached in constructorRef after its first lookup.
 */
package jp.co.weltalin.android.infrastructure.api.updatemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class DefaultUpdateMessageApiImpl_FlagsJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultUpdateMessageApiImpl.Flags>() {

    /**
     * The index of each name here is both its branch number in fromJson and the bit that branch
     * clears in the mask. Inserting or reordering a key therefore means renumbering both. Names
     * are matched exactly, so a key with different casing falls to the unknown-name branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("answered", "draft", "flagged", "forwarded", "ham", "inAddressBook", "recent", "read", "softDeleted", "spam", "sent", "vacationReply", "notMyMail", "phished", "senderCompromised", "stateDeleted", "stateNew")

    /**
     * One Boolean? adapter serves all seventeen properties because they share a type, and it is
     * obtained once for each adapter instance.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "answered")

    @Volatile
    private var constructorRef: Constructor<DefaultUpdateMessageApiImpl.Flags>? = null

    override fun fromJson(reader: JsonReader): DefaultUpdateMessageApiImpl.Flags {
        // Every bit starts set, meaning "not seen", and branch i clears bit i. For example, with
        // only answered and read present, bits 0 and 7 are cleared: -1 and ~1 gives -2, and -2 and
        // ~128 gives -130.
        var localMask: Int = -1
        reader.beginObject()
        // These locals start null. A property left null is replaced by its default only if its bit
        // is still set when the object ends.
        var answered: Boolean? = null
        var draft: Boolean? = null
        var flagged: Boolean? = null
        var forwarded: Boolean? = null
        var ham: Boolean? = null
        var inAddressBook: Boolean? = null
        var recent: Boolean? = null
        var read: Boolean? = null
        var softDeleted: Boolean? = null
        var spam: Boolean? = null
        var sent: Boolean? = null
        var vacationReply: Boolean? = null
        var notMyMail: Boolean? = null
        var phished: Boolean? = null
        var senderCompromised: Boolean? = null
        var stateDeleted: Boolean? = null
        var stateNew: Boolean? = null
        // A repeated key overwrites the earlier value; its bit is already clear, so the mask does
        // not change.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A key present with a JSON null still clears its bit below, so the
                    // constructor receives what the adapter returned, not the property's default.
                    answered = booleanAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 0).inv()
                }
                1 -> {
                    draft = booleanAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 1).inv()
                }
                2 -> {
                    flagged = booleanAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 2).inv()
                }
                3 -> {
                    forwarded = booleanAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 3).inv()
                }
                4 -> {
                    ham = booleanAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 4).inv()
                }
                5 -> {
                    inAddressBook = booleanAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 5).inv()
                }
                6 -> {
                    recent = booleanAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 6).inv()
                }
                7 -> {
                    read = booleanAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 7).inv()
                }
                8 -> {
                    softDeleted = booleanAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 8).inv()
                }
                9 -> {
                    spam = booleanAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 9).inv()
                }
                10 -> {
                    sent = booleanAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 10).inv()
                }
                11 -> {
                    vacationReply = booleanAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 11).inv()
                }
                12 -> {
                    notMyMail = booleanAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 12).inv()
                }
                13 -> {
                    phished = booleanAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 13).inv()
                }
                14 -> {
                    senderCompromised = booleanAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 14).inv()
                }
                15 -> {
                    stateDeleted = booleanAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 15).inv()
                }
                16 -> {
                    stateNew = booleanAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 16).inv()
                }
                -1 -> {
                    // On -1, selectName leaves the name unconsumed, so skipName must run before
                    // skipValue or the reader would be misaligned.
                    reader.skipName() // Unknown name, skip it.
                    reader.skipValue() // Skip value of unknown name.
                }
            }
        }
        reader.endObject()

        // -131072 is -(1 shl 17), which is -1 with bits 0 to 16 cleared. This is reached only when
        // all seventeen keys appeared, so no default is needed and the ordinary constructor runs
        // without reflection.
        if (localMask == -131072) {
            return DefaultUpdateMessageApiImpl.Flags(
                answered,
                draft,
                flagged,
                forwarded,
                ham,
                inAddressBook,
                recent,
                read,
                softDeleted,
                spam,
                sent,
                vacationReply,
                notMyMail,
                phished,
                senderCompromised,
                stateDeleted,
                stateNew
            )
        } else {
            // The default-argument constructor takes the seventeen properties, then the mask of
            // properties to default, then a DefaultConstructorMarker. The types must match
            // exactly, or getDeclaredConstructor throws NoSuchMethodException. The result is
            // stored so later calls skip the lookup.
            val localConstructor: Constructor<DefaultUpdateMessageApiImpl.Flags> = this.constructorRef ?: DefaultUpdateMessageApiImpl.Flags::class.java.getDeclaredConstructor(
                Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                Boolean::class.javaObjectType, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java
            ).also { this.constructorRef = it }

            // Set bits in localMask tell the constructor which arguments to ignore in favour of
            // their defaults. Bits 17 to 31 stay set but match no parameter, and null fills the
            // marker slot.
            return localConstructor.newInstance(
                answered,
                draft,
                flagged,
                forwarded,
                ham,
                inAddressBook,
                recent,
                read,
                softDeleted,
                spam,
                sent,
                vacationReply,
                notMyMail,
                phished,
                senderCompromised,
                stateDeleted,
                stateNew,
                localMask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: DefaultUpdateMessageApiImpl.Flags?) {
        // Writing fails fast on a null value instead of emitting a JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written in the same order as options, including properties that are null.
        // Whether a null value's key actually appears depends on the writer's serializeNulls
        // setting.
        writer.beginObject()
        writer.name("answered")
        booleanAdapter.toJson(writer, value.answered)
        writer.name("draft")
        booleanAdapter.toJson(writer, value.draft)
        writer.name("flagged")
        booleanAdapter.toJson(writer, value.flagged)
        writer.name("forwarded")
        booleanAdapter.toJson(writer, value.forwarded)
        writer.name("ham")
        booleanAdapter.toJson(writer, value.ham)
        writer.name("inAddressBook")
        booleanAdapter.toJson(writer, value.inAddressBook)
        writer.name("recent")
        booleanAdapter.toJson(writer, value.recent)
        writer.name("read")
        booleanAdapter.toJson(writer, value.read)
        writer.name("softDeleted")
        booleanAdapter.toJson(writer, value.softDeleted)
        writer.name("spam")
        booleanAdapter.toJson(writer, value.spam)
        writer.name("sent")
        booleanAdapter.toJson(writer, value.sent)
        writer.name("vacationReply")
        booleanAdapter.toJson(writer, value.vacationReply)
        writer.name("notMyMail")
        booleanAdapter.toJson(writer, value.notMyMail)
        writer.name("phished")
        booleanAdapter.toJson(writer, value.phished)
        writer.name("senderCompromised")
        booleanAdapter.toJson(writer, value.senderCompromised)
        writer.name("stateDeleted")
        booleanAdapter.toJson(writer, value.stateDeleted)
        writer.name("stateNew")
        booleanAdapter.toJson(writer, value.stateNew)
        writer.endObject()
    }

    /**
     * Capacity 55 is exactly the 21 + 33 + 1 characters appended, so the builder never grows.
     */
    override fun toString(): String = StringBuilder(55).run {
        append("GeneratedJsonAdapter(").append("DefaultUpdateMessageApiImpl.Flags").append(')').toString()
    }
}
