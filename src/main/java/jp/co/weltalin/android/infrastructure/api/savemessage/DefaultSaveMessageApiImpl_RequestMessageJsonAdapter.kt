/*
 * Converts between JSON objects and RequestMessage values with Moshi, reusing one delegate adapter
 * for every field of the same type. fromJson reads keys into typed locals, using the options list
 * to map short JSON names such as csid, extAcctUid and decos onto the property names. For each
 * optional field that appears, it clears that field's constructor-position bit in a mask. folder,
 * headers and newMessage are required: a JSON null throws right away, and an absent key throws
 * after the object ends. When every optional field appeared, the plain constructor is used;
 * otherwise a cached reflective constructor receives the mask so that missing fields take their
 * Kotlin defaults. toJson writes all eighteen keys in the same fixed order.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types.newParameterizedType
import com.squareup.moshi.`internal`.Util
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.DestinationFolder
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.InReplyTo
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.RequestFlags
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.RequestHeaders
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.RequestMessage

class DefaultSaveMessageApiImpl_RequestMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RequestMessage>() {
    /**
     * Position in this list is the case number in fromJson, and several JSON names differ from the
     * properties they fill, so csid goes to composeSessionId, the extAcct keys to the
     * externalAccount properties and decos to decorations.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "immutableid",
        "deliveryId",
        "csid",
        "dedupId",
        "folder",
        "flags",
        "headers",
        "newMessage",
        "inReplyTo",
        "conversationId",
        "extAcctUid",
        "extAcctFlags",
        "extAcctMessageId",
        "extAcctFolderId",
        "extAcctSyncState",
        "unsetFields",
        "decos",
    )

    /**
     * Reused for all seven nullable string fields, so changing it changes id, immutableid,
     * deliveryId, csid, conversationId, extAcctMessageId and extAcctFolderId together.
     */
    private val idAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id",
    )

    /**
     * Boxed Int so a JSON null is accepted; it also serves extAcctUid and extAcctFlags.
     */
    private val dedupIdAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "dedupId",
    )

    private val folderAdapter: JsonAdapter<DestinationFolder> = moshi.adapter(
        DestinationFolder::class.java,
        emptySet(),
        "folder",
    )

    private val flagsAdapter: JsonAdapter<RequestFlags?> = moshi.adapter(
        RequestFlags::class.java,
        emptySet(),
        "flags",
    )

    /**
     * Nested headers objects are decoded and encoded by whatever adapter this Moshi instance
     * supplies for RequestHeaders.
     */
    private val headersAdapter: JsonAdapter<RequestHeaders> = moshi.adapter(
        RequestHeaders::class.java,
        emptySet(),
        "headers",
    )

    /**
     * newMessage is non-null, and its constructor slot is a primitive boolean, so a JSON null is
     * rejected in fromJson.
     */
    private val newMessageAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "newMessage",
    )

    private val inReplyToAdapter: JsonAdapter<InReplyTo?> = moshi.adapter(
        InReplyTo::class.java,
        emptySet(),
        "inReplyTo",
    )

    /**
     * Serves every List<String> field: extAcctSyncState, unsetFields and decos.
     */
    private val externalAccountSyncStateAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        newParameterizedType(
            List::class.java,
            String::class.java,
        ),
        emptySet(),
        "externalAccountSyncState",
    )

    /**
     * Holds the default-argument constructor once it has been looked up; a race between threads
     * only repeats the lookup, and every thread ends up with the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<RequestMessage>? = null

    /**
     * Locals start as null and get values only from matching keys; for optional fields the mask,
     * not the null, tells the constructor whether a value was supplied.
     */
    override fun fromJson(reader: JsonReader): RequestMessage {
        var id: String? = null
        var immutableid: String? = null
        var deliveryId: String? = null
        var composeSessionId: String? = null
        var dedupId: Int? = null
        var folder: DestinationFolder? = null
        var flags: RequestFlags? = null
        var headers: RequestHeaders? = null
        var newMessage: Boolean? = null
        var inReplyTo: InReplyTo? = null
        var conversationId: String? = null
        var externalAccountUid: Int? = null
        var externalAccountFlags: Int? = null
        var externalAccountMessageId: String? = null
        var externalAccountFolderId: String? = null
        var externalAccountSyncState: List<String>? = null
        var unsetFields: List<String>? = null
        var decorations: List<String>? = null
        // A cleared bit marks an optional parameter read from the JSON; set bits take the constructor's defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // Bits follow constructor parameter positions, not key order, so id clears bit 0
                // (0xfffffffe).
                0 -> {
                    id = this.idAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    immutableid = this.idAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    deliveryId = this.idAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    composeSessionId = this.idAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    dedupId = this.dedupIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                // Required fields clear no bit, which is why bits 5, 7 and 8 stay set in the
                // fast-path mask.
                5 -> folder = this.folderAdapter.fromJson(reader)
                    ?: throw unexpectedNull("folder", "folder", reader)
                6 -> {
                    flags = this.flagsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> headers = this.headersAdapter.fromJson(reader)
                    ?: throw unexpectedNull("headers", "headers", reader)
                8 -> newMessage = this.newMessageAdapter.fromJson(reader)
                    ?: throw unexpectedNull("newMessage", "newMessage", reader)
                // inReplyTo is parameter 9, so it clears bit 9 (0x200, mask 0xfffffdff); the bits
                // for folder, flags and headers sit between this and dedupId.
                9 -> {
                    inReplyTo = this.inReplyToAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    conversationId = this.idAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    externalAccountUid = this.dedupIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    externalAccountFlags = this.dedupIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    externalAccountMessageId = this.idAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    externalAccountFolderId = this.idAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    externalAccountSyncState = this.externalAccountSyncStateAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    unsetFields = this.externalAccountSyncStateAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                // decos is the last parameter, at bit 17; bits 18 to 31 are never cleared.
                17 -> {
                    decorations = this.externalAccountSyncStateAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                -1 -> {
                    // Keys missing from options, such as any unknown server field, are skipped
                    // whole.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing all fifteen optional bits (0, 1, 2, 3, 4, 6 and 9 to 17) from -1 leaves bits 5,
        // 7 and 8 (0x1a0) and bits 18 to 31 (0xfffc0000) set, giving 0xfffc01a0; if only decos is
        // missing, bit 17 stays set, the mask becomes 0xfffe01a0 and the reflective path is taken.
        if (mask0 == 0xfffc01a0.toInt()) {
            return RequestMessage(
                id = id,
                immutableid = immutableid,
                deliveryId = deliveryId,
                composeSessionId = composeSessionId,
                dedupId = dedupId,
                folder = folder
                    ?: throw missingProperty("folder", "folder", reader),
                flags = flags,
                headers = headers
                    ?: throw missingProperty("headers", "headers", reader),
                newMessage = newMessage
                    ?: throw missingProperty("newMessage", "newMessage", reader),
                inReplyTo = inReplyTo,
                conversationId = conversationId,
                externalAccountUid = externalAccountUid,
                externalAccountFlags = externalAccountFlags,
                externalAccountMessageId = externalAccountMessageId,
                externalAccountFolderId = externalAccountFolderId,
                externalAccountSyncState = externalAccountSyncState,
                unsetFields = unsetFields,
                decorations = decorations,
            )
        } else {
            // The parameter types must match the properties exactly: nullable Ints as boxed
            // Integer, newMessage as primitive boolean, then the int mask and the marker; any
            // change to RequestMessage's constructor needs the same change here, or the lookup
            // fails at runtime.
            val localConstructor: Constructor<RequestMessage> = this.constructorRef
                ?: RequestMessage::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    DestinationFolder::class.java,
                    RequestFlags::class.java,
                    RequestHeaders::class.java,
                    Boolean::class.javaPrimitiveType,
                    InReplyTo::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // Required fields are still checked here, because the mask check alone does not prove
            // that folder, headers and newMessage were present.
            return localConstructor.newInstance(
                id,
                immutableid,
                deliveryId,
                composeSessionId,
                dedupId,
                folder ?: throw missingProperty("folder", "folder", reader),
                flags,
                headers ?: throw missingProperty("headers", "headers", reader),
                newMessage ?: throw missingProperty("newMessage", "newMessage", reader),
                inReplyTo,
                conversationId,
                externalAccountUid,
                externalAccountFlags,
                externalAccountMessageId,
                externalAccountFolderId,
                externalAccountSyncState,
                unsetFields,
                decorations,
                mask0,
                null,
            )
        }
    }

    /**
     * Writes all keys, including null-valued ones, in constructor order; the writer's
     * serializeNulls setting decides whether null pairs reach the output.
     */
    override fun toJson(writer: JsonWriter, value_: RequestMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.idAdapter.toJson(writer, value_.id)
        writer.name("immutableid")
        this.idAdapter.toJson(writer, value_.immutableid)
        writer.name("deliveryId")
        this.idAdapter.toJson(writer, value_.deliveryId)
        // Written under the short JSON name, not the property name, so it round-trips with
        // fromJson's options.
        writer.name("csid")
        this.idAdapter.toJson(writer, value_.composeSessionId)
        writer.name("dedupId")
        this.dedupIdAdapter.toJson(writer, value_.dedupId)
        writer.name("folder")
        this.folderAdapter.toJson(writer, value_.folder)
        writer.name("flags")
        this.flagsAdapter.toJson(writer, value_.flags)
        writer.name("headers")
        this.headersAdapter.toJson(writer, value_.headers)
        writer.name("newMessage")
        this.newMessageAdapter.toJson(writer, value_.newMessage)
        writer.name("inReplyTo")
        this.inReplyToAdapter.toJson(writer, value_.inReplyTo)
        writer.name("conversationId")
        this.idAdapter.toJson(writer, value_.conversationId)
        writer.name("extAcctUid")
        this.dedupIdAdapter.toJson(writer, value_.externalAccountUid)
        writer.name("extAcctFlags")
        this.dedupIdAdapter.toJson(writer, value_.externalAccountFlags)
        writer.name("extAcctMessageId")
        this.idAdapter.toJson(writer, value_.externalAccountMessageId)
        writer.name("extAcctFolderId")
        this.idAdapter.toJson(writer, value_.externalAccountFolderId)
        writer.name("extAcctSyncState")
        this.externalAccountSyncStateAdapter.toJson(writer, value_.externalAccountSyncState)
        writer.name("unsetFields")
        this.externalAccountSyncStateAdapter.toJson(writer, value_.unsetFields)
        writer.name("decos")
        this.externalAccountSyncStateAdapter.toJson(writer, value_.decorations)
        writer.endObject()
    }

    /**
     * The string only labels the adapter, for example in debug output; 62 is just the buffer's
     * starting capacity.
     */
    override fun toString(): String = buildString(62) {
        append("GeneratedJsonAdapter(")
        append("DefaultSaveMessageApiImpl.RequestMessage")
        append(')')
    }
}
