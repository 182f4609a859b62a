/*
 * Converts ResponseMessage objects to and from JSON with Moshi. The constructor builds one name
 * table plus one delegate adapter per property type from the given Moshi instance, and both
 * directions reuse them. fromJson reads each known key into a local variable and clears a bit in
 * one of two masks to record that the key was present. It then builds the result through the plain
 * constructor when every key was present, or otherwise through a reflectively looked-up defaults
 * constructor that is cached in constructorRef. toJson writes all 38 keys back in the same order
 * as the name table, using the same wire names.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import jp.co.weltalin.android.infrastructure.api.Link
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.AppliedFilter
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.Captcha
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.Classification
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.Folder
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.InReplyTo
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.ResponseAttachment
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.ResponseFlags
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.ResponseHeaders
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.ResponseMessage
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.Schema
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.VerifiedDomains
import java.lang.reflect.Constructor

/**
 * Every delegate adapter is requested from moshi here, so a Moshi instance that cannot supply an
 * adapter for one of the nested types makes construction fail rather than the first read.
 */
class DefaultSaveMessageApiImpl_ResponseMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ResponseMessage>() {
    /**
     * The position of each name is the index selectName returns, and fromJson's when branches and
     * mask bits depend on it: index i below 32 maps to bit i of mask0, and index i from 32 up maps
     * to bit i minus 32 of mask1. Reordering or inserting a name therefore means renumbering those
     * branches and bits. These are wire names, so csid, extAcct*, and decos differ from the
     * ResponseMessage property names they fill.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "deliveryId", "bidi", "uid", "uidl", "size", "spame", "sgscore", "captcha", "csid",
            "dedupId", "assortmentCategories", "predictedHistory", "appliedFilter", "folder",
            "flags", "snippet", "headers", "newMessage", "inReplyTo", "conversationId",
            "extAcctUid", "extAcctFlags", "extAcctMessageId", "extAcctFolderId", "extAcctSyncState",
            "unsetFields", "schemaOrg", "decos", "rankScore", "attachments", "link",
            "classification", "attachmentCount", "verifiedDomains", "matched", "immutableid",
            "modSeq")

    /**
     * Reads the only required property; the adapter can still return null on a JSON null, which
     * fromJson turns into an error.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * Shared by every optional String property; the trailing name argument only labels error
     * messages, so it names deliveryId even when uid or snippet is being read.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "deliveryId")

    /**
     * Shared by bidi, extAcctSyncState, unsetFields, and decos.
     */
    private val stringListAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "bidi")

    /**
     * Uses the boxed Integer type so that an absent value or a JSON null can be held as null; it
     * serves size, sgscore, extAcctUid, extAcctFlags, rankScore, attachmentCount, and modSeq.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "size")

    private val captchaAdapter: JsonAdapter<Captcha?> = moshi.adapter(Captcha::class.java,
            emptySet(), "captcha")

    /**
     * Reads dedupId as a boxed Long, so values outside the Int range are accepted for that field
     * only.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "dedupId")

    private val assortmentCategoriesAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "assortmentCategories")

    private val appliedFilterAdapter: JsonAdapter<AppliedFilter?> = moshi.adapter(AppliedFilter::class.java,
            emptySet(), "appliedFilter")

    private val folderAdapter: JsonAdapter<Folder?> = moshi.adapter(Folder::class.java,
            emptySet(), "folder")

    private val flagsAdapter: JsonAdapter<ResponseFlags?> = moshi.adapter(ResponseFlags::class.java,
            emptySet(), "flags")

    private val headersAdapter: JsonAdapter<ResponseHeaders?> = moshi.adapter(ResponseHeaders::class.java,
            emptySet(), "headers")

    /**
     * Boxed Boolean adapter shared by newMessage and matched.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "newMessage")

    private val inReplyToAdapter: JsonAdapter<InReplyTo?> = moshi.adapter(InReplyTo::class.java,
            emptySet(), "inReplyTo")

    private val schemaOrgAdapter: JsonAdapter<List<Schema>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Schema::class.java), emptySet(),
            "schemaOrg")

    private val attachmentsAdapter: JsonAdapter<List<ResponseAttachment>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ResponseAttachment::class.java), emptySet(),
            "attachments")

    private val linkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java, emptySet(),
            "link")

    private val classificationAdapter: JsonAdapter<Classification?> = moshi.adapter(Classification::class.java,
            emptySet(), "classification")

    private val verifiedDomainsAdapter: JsonAdapter<List<VerifiedDomains>?> = moshi.adapter(Types.newParameterizedType(List::class.java, VerifiedDomains::class.java),
            emptySet(), "verifiedDomains")

    /**
     * Holds the defaults constructor after its first lookup so that later partial objects skip
     * reflection. Volatile makes a cached value visible to other threads; concurrent first calls
     * may each do the lookup, and the last assignment is the one kept.
     */
    @Volatile
    private var constructorRef: Constructor<ResponseMessage>? = null

    /**
     * The builder is sized up front for the fixed text it assembles.
     */
    override fun toString(): String = buildString(63) {
        append("GeneratedJsonAdapter(").append("DefaultSaveMessageApiImpl.ResponseMessage").append(')')
    }

    /**
     * Reads one JSON object, consuming it entirely, and fails if id is missing or null. Properties
     * that were absent take ResponseMessage's own defaults, while properties sent as JSON null
     * become null.
     */
    override fun fromJson(reader: JsonReader): ResponseMessage {
        // A null local cannot by itself tell an absent key from an explicit JSON null, so the
        // masks further down carry that distinction.
        var id: String? = null

        var deliveryId: String? = null

        var bidi: List<String>? = null

        var uid: String? = null

        var uidl: String? = null

        var size: Int? = null

        var spame: String? = null

        var sgscore: Int? = null

        var captcha: Captcha? = null

        var csid: String? = null

        var dedupId: Long? = null

        var assortmentCategories: List<String>? = null

        var predictedHistory: String? = null

        var appliedFilter: AppliedFilter? = null

        var folder: Folder? = null

        var flags: ResponseFlags? = null

        var snippet: String? = null

        var headers: ResponseHeaders? = null

        var newMessage: Boolean? = null

        var inReplyTo: InReplyTo? = null

        var conversationId: String? = null

        var extAcctUid: Int? = null

        var extAcctFlags: Int? = null

        var extAcctMessageId: String? = null

        var extAcctFolderId: String? = null

        var extAcctSyncState: List<String>? = null

        var unsetFields: List<String>? = null

        var schemaOrg: List<Schema>? = null

        var decos: List<String>? = null

        var rankScore: Int? = null

        var attachments: List<ResponseAttachment>? = null

        var link: Link? = null

        var classification: Classification? = null

        var attachmentCount: Int? = null

        var verifiedDomains: List<VerifiedDomains>? = null

        var matched: Boolean? = null

        var immutableid: String? = null

        var modSeq: Int? = null

        // Both masks start with every bit set, meaning no property has been seen yet, and each
        // recognised optional key clears its bit. Bit 0 of mask0 belongs to id and is never
        // cleared.
        var mask0 = -1
        var mask1 = -1
        reader.beginObject()
        // A key repeated in the object is read again: the later value replaces the earlier one,
        // and clearing the same bit twice changes nothing.
        while (reader.hasNext()) {
            // selectName matches the next key against the prepared table without allocating a
            // string for it; -1 means the key is not in the table.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its whole value, including nested objects or arrays, are
                    // skipped, so unknown keys never stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for id throws here, while reading it. A missing id is only
                // detected after the loop, with a different error.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                //0xfffffffd
                1 -> {
                    // For input {"id":"a","deliveryId":null}, deliveryId stays null but bit 1 is
                    // still cleared. The object then gets null rather than whatever default
                    // ResponseMessage declares.
                    deliveryId = stringAdapter.fromJson(reader)
                    // Each hex comment above a branch is the mask value that the branch ANDs in;
                    // for example, 2.inv() is 0xfffffffd.
                    mask0 = mask0 and 2.inv()
                }
                //0xfffffffb
                2 -> {
                    bidi = stringListAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                //0xfffffff7
                3 -> {
                    uid = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                //0xffffffef
                4 -> {
                    uidl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                //0xffffffdf
                5 -> {
                    size = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                //0xffffffbf
                6 -> {
                    spame = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                //0xffffff7f
                7 -> {
                    sgscore = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
                //0xfffffeff
                8 -> {
                    captcha = captchaAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
                //0xfffffdff
                9 -> {
                    csid = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }
                //0xfffffbff
                10 -> {
                    dedupId = longAdapter.fromJson(reader)
                    mask0 = mask0 and 1024.inv()
                }
                //0xfffff7ff
                11 -> {
                    assortmentCategories = assortmentCategoriesAdapter.fromJson(reader)
                    mask0 = mask0 and 2048.inv()
                }
                //0xffffefff
                12 -> {
                    predictedHistory = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 4096.inv()
                }
                //0xffffdfff
                13 -> {
                    appliedFilter = appliedFilterAdapter.fromJson(reader)
                    mask0 = mask0 and 8192.inv()
                }
                //0xffffbfff
                14 -> {
                    folder = folderAdapter.fromJson(reader)
                    mask0 = mask0 and 16384.inv()
                }
                //0xffff7fff
                15 -> {
                    flags = flagsAdapter.fromJson(reader)
                    mask0 = mask0 and 32768.inv()
                }
                16 -> {
                    snippet = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 65536.inv()
                }
                17 -> {
                    headers = headersAdapter.fromJson(reader)
                    mask0 = mask0 and 131072.inv()
                }
                18 -> {
                    newMessage = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 262144.inv()
                }
                19 -> {
                    inReplyTo = inReplyToAdapter.fromJson(reader)
                    mask0 = mask0 and 524288.inv()
                }
                20 -> {
                    conversationId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 1048576.inv()
                }
                21 -> {
                    extAcctUid = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 2097152.inv()
                }
                22 -> {
                    extAcctFlags = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 4194304.inv()
                }
                23 -> {
                    extAcctMessageId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 8388608.inv()
                }
                24 -> {
                    extAcctFolderId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 16777216.inv()
                }
                25 -> {
                    extAcctSyncState = stringListAdapter.fromJson(reader)
                    mask0 = mask0 and 33554432.inv()
                }
                26 -> {
                    unsetFields = stringListAdapter.fromJson(reader)
                    mask0 = mask0 and 67108864.inv()
                }
                27 -> {
                    schemaOrg = schemaOrgAdapter.fromJson(reader)
                    mask0 = mask0 and 134217728.inv()
                }
                28 -> {
                    decos = stringListAdapter.fromJson(reader)
                    mask0 = mask0 and 268435456.inv()
                }
                29 -> {
                    rankScore = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 536870912.inv()
                }
                30 -> {
                    attachments = attachmentsAdapter.fromJson(reader)
                    mask0 = mask0 and 1073741824.inv()
                }
                31 -> {
                    link = linkAdapter.fromJson(reader)
                    // This clears bit 31, the sign bit. Its inverted mask is 0x7fffffff, which is
                    // Int.MAX_VALUE, and no positive Int literal of the form used in the other
                    // branches can name that bit.
                    mask0 = mask0 and Int.MAX_VALUE
                }
                32 -> {
                    classification = classificationAdapter.fromJson(reader)
                    // Indexes 32 through 37 do not fit in the 32 bits of mask0, so they continue
                    // from bit 0 of a second mask.
                    mask1 = mask1 and 1.inv()
                }
                33 -> {
                    attachmentCount = integerAdapter.fromJson(reader)
                    mask1 = mask1 and 2.inv()
                }
                34 -> {
                    verifiedDomains = verifiedDomainsAdapter.fromJson(reader)
                    mask1 = mask1 and 4.inv()
                }
                35 -> {
                    matched = booleanAdapter.fromJson(reader)
                    mask1 = mask1 and 8.inv()
                }
                36 -> {
                    immutableid = stringAdapter.fromJson(reader)
                    mask1 = mask1 and 16.inv()
                }
                37 -> {
                    modSeq = integerAdapter.fromJson(reader)
                    mask1 = mask1 and 32.inv()
                }
            }
        }
        // Consumes the closing brace; a truncated or malformed object makes the reader throw.
        reader.endObject()
        // mask0 equals 1 only when bits 1 through 31 were all cleared, that is, when all 31
        // optional keys up to link were present, with bit 0 for id still set. mask1 starts at
        // 0xffffffff, and clearing its six low bits gives 0xffffffc0, so that test passes only
        // when classification through modSeq were all present. Only then can every argument be
        // passed directly, with no defaults needed.
        if (mask0 == 0x00000001 && mask1 == 0xffffffc0.toInt()) {
            return ResponseMessage(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                deliveryId = deliveryId,
                bidi = bidi,
                uid = uid,
                uidl = uidl,
                size = size,
                spame = spame,
                sgscore = sgscore,
                captcha = captcha,
                composeSessionId = csid,
                dedupId = dedupId,
                assortmentCategories = assortmentCategories,
                predictedHistory = predictedHistory,
                appliedFilter = appliedFilter,
                folder = folder,
                flags = flags,
                snippet = snippet,
                headers = headers,
                newMessage = newMessage,
                inReplyTo = inReplyTo,
                conversationId = conversationId,
                externalAccountUid = extAcctUid,
                externalAccountFlags = extAcctFlags,
                externalAccountMessageId = extAcctMessageId,
                externalAccountFolderId = extAcctFolderId,
                externalAccountSyncState = extAcctSyncState,
                unsetFields = unsetFields,
                schemaOrg = schemaOrg,
                decorations = decos,
                rankScore = rankScore,
                attachments = attachments,
                link = link,
                classification = classification,
                attachmentCount = attachmentCount,
                verifiedDomains = verifiedDomains,
                matched = matched,
                immutableid = immutableid,
                modSeq = modSeq
            )
        } else {
            // The parameter list is the 38 property types in declaration order, followed by two
            // primitive int mask slots and the marker type. This is the shape of the extra
            // constructor Kotlin emits for a class with default arguments, and a mismatch with
            // ResponseMessage's parameters makes this lookup throw NoSuchMethodException.
            val localConstructor: Constructor<ResponseMessage> = this.constructorRef ?:
            ResponseMessage::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, List::class.java, String::class.java, String::class.java,
                    Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                    Captcha::class.java, String::class.java, Long::class.javaObjectType,
                    List::class.java, String::class.java, AppliedFilter::class.java, Folder::class.java,
                    ResponseFlags::class.java, String::class.java, ResponseHeaders::class.java,
                    Boolean::class.javaObjectType, InReplyTo::class.java, String::class.java,
                    Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
                    String::class.java, List::class.java, List::class.java, List::class.java,
                    List::class.java, Int::class.javaObjectType, List::class.java, Link::class.java,
                    Classification::class.java, Int::class.javaObjectType, List::class.java,
                    Boolean::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).apply {
                // Stores the constructor just found so that the next partial object reuses it.
                this@DefaultSaveMessageApiImpl_ResponseMessageJsonAdapter.constructorRef = this
            }
            // Kotlin's defaults constructor treats a set bit as an instruction to use that
            // parameter's default in place of the value passed. For example, for
            // {"id":"a","size":5}, mask0 ends as 0xffffffdf, with only bit 5 cleared, and mask1
            // stays 0xffffffff, so size is 5 and every other optional property takes its declared
            // default. The final null fills the marker slot. Because this goes through reflection,
            // an exception thrown by ResponseMessage's initialisation arrives wrapped in
            // InvocationTargetException, which the direct path above does not do.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                deliveryId,
                bidi,
                uid,
                uidl,
                size,
                spame,
                sgscore,
                captcha,
                csid,
                dedupId,
                assortmentCategories,
                predictedHistory,
                appliedFilter,
                folder,
                flags,
                snippet,
                headers,
                newMessage,
                inReplyTo,
                conversationId,
                extAcctUid,
                extAcctFlags,
                extAcctMessageId,
                extAcctFolderId,
                extAcctSyncState,
                unsetFields,
                schemaOrg,
                decos,
                rankScore,
                attachments,
                link,
                classification,
                attachmentCount,
                verifiedDomains,
                matched,
                immutableid,
                modSeq,
                mask0,
                mask1,
                null
            )
        }
    }

    /**
     * Writes every property under its wire name, so a later fromJson of the output fills the same
     * properties and takes the direct constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: ResponseMessage?) {
        // This adapter rejects a null value itself; a nullable use of it has to go through
        // nullSafe, as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null property values are handed to the nullable delegates, and the writer's
        // serializeNulls setting decides whether those names appear in the output at all.
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("deliveryId")
        stringAdapter.toJson(writer, value_.deliveryId)
        writer.name("bidi")
        stringListAdapter.toJson(writer, value_.bidi)
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("uidl")
        stringAdapter.toJson(writer, value_.uidl)
        writer.name("size")
        integerAdapter.toJson(writer, value_.size)
        writer.name("spame")
        stringAdapter.toJson(writer, value_.spame)
        writer.name("sgscore")
        integerAdapter.toJson(writer, value_.sgscore)
        writer.name("captcha")
        captchaAdapter.toJson(writer, value_.captcha)
        writer.name("csid")
        // The property composeSessionId is written back under the short key csid, the same key
        // fromJson reads it from.
        stringAdapter.toJson(writer, value_.composeSessionId)
        writer.name("dedupId")
        longAdapter.toJson(writer, value_.dedupId)
        writer.name("assortmentCategories")
        assortmentCategoriesAdapter.toJson(writer, value_.assortmentCategories)
        writer.name("predictedHistory")
        stringAdapter.toJson(writer, value_.predictedHistory)
        writer.name("appliedFilter")
        appliedFilterAdapter.toJson(writer, value_.appliedFilter)
        writer.name("folder")
        folderAdapter.toJson(writer, value_.folder)
        writer.name("flags")
        flagsAdapter.toJson(writer, value_.flags)
        writer.name("snippet")
        stringAdapter.toJson(writer, value_.snippet)
        writer.name("headers")
        headersAdapter.toJson(writer, value_.headers)
        writer.name("newMessage")
        booleanAdapter.toJson(writer, value_.newMessage)
        writer.name("inReplyTo")
        inReplyToAdapter.toJson(writer, value_.inReplyTo)
        writer.name("conversationId")
        stringAdapter.toJson(writer, value_.conversationId)
        writer.name("extAcctUid")
        // The externalAccount* properties go out under the extAcct* keys, matching the name table
        // that fromJson reads with.
        integerAdapter.toJson(writer, value_.externalAccountUid)
        writer.name("extAcctFlags")
        integerAdapter.toJson(writer, value_.externalAccountFlags)
        writer.name("extAcctMessageId")
        stringAdapter.toJson(writer, value_.externalAccountMessageId)
        writer.name("extAcctFolderId")
        stringAdapter.toJson(writer, value_.externalAccountFolderId)
        writer.name("extAcctSyncState")
        stringListAdapter.toJson(writer, value_.externalAccountSyncState)
        writer.name("unsetFields")
        stringListAdapter.toJson(writer, value_.unsetFields)
        writer.name("schemaOrg")
        schemaOrgAdapter.toJson(writer, value_.schemaOrg)
        writer.name("decos")
        // decorations is written under decos and shares the string-list adapter used for bidi and
        // the other list fields.
        stringListAdapter.toJson(writer, value_.decorations)
        writer.name("rankScore")
        integerAdapter.toJson(writer, value_.rankScore)
        writer.name("attachments")
        attachmentsAdapter.toJson(writer, value_.attachments)
        writer.name("link")
        linkAdapter.toJson(writer, value_.link)
        writer.name("classification")
        classificationAdapter.toJson(writer, value_.classification)
        writer.name("attachmentCount")
        integerAdapter.toJson(writer, value_.attachmentCount)
        writer.name("verifiedDomains")
        verifiedDomainsAdapter.toJson(writer, value_.verifiedDomains)
        writer.name("matched")
        booleanAdapter.toJson(writer, value_.matched)
        writer.name("immutableid")
        stringAdapter.toJson(writer, value_.immutableid)
        writer.name("modSeq")
        integerAdapter.toJson(writer, value_.modSeq)
        // Closes the object; the output always holds all 38 keys in the same order as the name
        // table, unless the writer drops null values.
        writer.endObject()
    }
}
