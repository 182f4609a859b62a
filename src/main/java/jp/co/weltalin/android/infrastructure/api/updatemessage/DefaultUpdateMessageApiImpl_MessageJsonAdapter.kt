/*
 * Converts a Message to and from a JSON object with ten keys. Several keys use short JSON names
 * (extAcct...) that differ from the Kotlin property names (extraAccount...). Nested folder, flags
 * and collaborations objects go through adapters obtained from Moshi, while the ints, strings and
 * the string list use shared nullable adapters. fromJson tracks seen keys in a bit mask and falls
 * back to the cached, reflectively found default-argument constructor when any key is missing.
 * toJson writes all ten keys in options order.
 */
package jp.co.weltalin.android.infrastructure.api.updatemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class DefaultUpdateMessageApiImpl_MessageJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultUpdateMessageApiImpl.Message>() {

    /**
     * A name's position in this list fixes both its branch in fromJson and its mask bit. Each
     * extAcct name must stay aligned with the extraAccount property it fills and with the name
     * written in toJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("folder", "flags", "extAcctUid", "extAcctFlags", "extAcctMessageId", "extAcctFolderId", "extAcctSyncState", "dedupId", "unsetFields", "collaborations")

    private val folderAdapter: JsonAdapter<DefaultUpdateMessageApiImpl.Folder?> = moshi.adapter(DefaultUpdateMessageApiImpl.Folder::class.java, emptySet(), "folder")

    private val flagsAdapter: JsonAdapter<DefaultUpdateMessageApiImpl.Flags?> = moshi.adapter(DefaultUpdateMessageApiImpl.Flags::class.java, emptySet(), "flags")

    /**
     * This adapter is shared by extAcctUid, extAcctFlags and dedupId, which all read as Int?.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "extraAccountUid")

    /**
     * This adapter is shared by the three extAcct string keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "extraAccountMessageId")

    /**
     * List<String> is built as a parameterized type so Moshi supplies a list adapter with string
     * elements.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "unsetFields")

    private val collaborationsAdapter: JsonAdapter<DefaultUpdateMessageApiImpl.Collaborations?> = moshi.adapter(DefaultUpdateMessageApiImpl.Collaborations::class.java, emptySet(), "collaborations")

    @Volatile
    private var constructorRef: Constructor<DefaultUpdateMessageApiImpl.Message>? = null

    override fun fromJson(reader: JsonReader): DefaultUpdateMessageApiImpl.Message {
        // Bits 0 to 9 follow the option order: folder is bit 0 and collaborations is bit 9.
        var localMask: Int = -1
        reader.beginObject()
        var folder: DefaultUpdateMessageApiImpl.Folder? = null
        var flags: DefaultUpdateMessageApiImpl.Flags? = null
        var extraAccountUid: Int? = null
        var extraAccountFlags: Int? = null
        var extraAccountMessageId: String? = null
        var extraAccountFolderId: String? = null
        var extraAccountSyncState: String? = null
        var dedupId: Int? = null
        var unsetFields: List<String>? = null
        var collaborations: DefaultUpdateMessageApiImpl.Collaborations? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // The nested object is read to its end before the loop selects the next key.
                    folder = folderAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 0).inv()
                }
                1 -> {
                    flags = flagsAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 1).inv()
                }
                2 -> {
                    extraAccountUid = nullableIntAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 2).inv()
                }
                3 -> {
                    extraAccountFlags = nullableIntAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 3).inv()
                }
                4 -> {
                    extraAccountMessageId = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 4).inv()
                }
                5 -> {
                    extraAccountFolderId = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 5).inv()
                }
                6 -> {
                    extraAccountSyncState = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 6).inv()
                }
                7 -> {
                    dedupId = nullableIntAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 7).inv()
                }
                8 -> {
                    unsetFields = nullableListOfStringAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 8).inv()
                }
                9 -> {
                    collaborations = collaborationsAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 9).inv()
                }
                -1 -> {
                    reader.skipName() // Unknown name, skip it.
                    reader.skipValue() // Skip value of unknown name.
                }
            }
        }
        reader.endObject()

        // -1024 is -(1 shl 10), which is -1 with bits 0 to 9 cleared. A body with only folder and
        // flags yields -1 and ~1 and ~2, giving -4. That is not -1024, so the reflective path lets
        // the eight missing properties default.
        if (localMask == -1024) {
            return DefaultUpdateMessageApiImpl.Message(
                folder,
                flags,
                extraAccountUid,
                extraAccountFlags,
                extraAccountMessageId,
                extraAccountFolderId,
                extraAccountSyncState,
                dedupId,
                unsetFields,
                collaborations
            )
        } else {
            // The parameter types mirror the ten properties in order, using boxed Int for the
            // nullable ints, followed by the primitive int mask and the marker. Any change to
            // Message's constructor needs a matching change here.
            val localConstructor: Constructor<DefaultUpdateMessageApiImpl.Message> = this.constructorRef ?: DefaultUpdateMessageApiImpl.Message::class.java.getDeclaredConstructor(DefaultUpdateMessageApiImpl.Folder::class.java, DefaultUpdateMessageApiImpl.Flags::class.java, Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, String::class.java, String::class.java, Int::class.javaObjectType, List::class.java, DefaultUpdateMessageApiImpl.Collaborations::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.constructorRef = it }

            // localMask selects defaults for the keys that were absent; null fills the marker
            // slot.
            return localConstructor.newInstance(
                folder,
                flags,
                extraAccountUid,
                extraAccountFlags,
                extraAccountMessageId,
                extraAccountFolderId,
                extraAccountSyncState,
                dedupId,
                unsetFields,
                collaborations,
                localMask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: DefaultUpdateMessageApiImpl.Message?) {
        // A null Message is rejected instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written under the short JSON names, so a round trip through fromJson maps each
        // one back to the same property.
        writer.beginObject()
        writer.name("folder")
        folderAdapter.toJson(writer, value.folder)
        writer.name("flags")
        flagsAdapter.toJson(writer, value.flags)
        writer.name("extAcctUid")
        nullableIntAdapter.toJson(writer, value.extraAccountUid)
        writer.name("extAcctFlags")
        nullableIntAdapter.toJson(writer, value.extraAccountFlags)
        writer.name("extAcctMessageId")
        nullableStringAdapter.toJson(writer, value.extraAccountMessageId)
        writer.name("extAcctFolderId")
        nullableStringAdapter.toJson(writer, value.extraAccountFolderId)
        writer.name("extAcctSyncState")
        nullableStringAdapter.toJson(writer, value.extraAccountSyncState)
        writer.name("dedupId")
        nullableIntAdapter.toJson(writer, value.dedupId)
        writer.name("unsetFields")
        nullableListOfStringAdapter.toJson(writer, value.unsetFields)
        writer.name("collaborations")
        collaborationsAdapter.toJson(writer, value.collaborations)
        writer.endObject()
    }

    /**
     * Capacity 57 equals the 21 + 35 + 1 characters appended.
     */
    override fun toString(): String = StringBuilder(57).run { append("GeneratedJsonAdapter(").append("DefaultUpdateMessageApiImpl.Message").append(')').toString() }
}
