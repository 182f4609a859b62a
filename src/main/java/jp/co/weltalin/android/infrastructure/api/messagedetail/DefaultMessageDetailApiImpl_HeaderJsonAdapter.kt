/*
 * Converts between the JSON form of a message header and DefaultMessageDetailApiImpl.Header using
 * Moshi's streaming reader and writer. The constructor resolves one child adapter per value type
 * from the given Moshi instance, and fromJson and toJson then share those adapters and the options
 * name table. Reading matches each key against the table and decodes its value with the matching
 * child adapter into a local. Once the object closes it builds the Header, requiring that
 * messageId, replyto and sentDate were present and not null. Writing emits the same 25 keys in
 * table order, so fromJson can read its output back.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import jp.co.weltalin.android.infrastructure.api.InboxServices
import jp.co.weltalin.android.infrastructure.api.MailAddress

/**
 * The moshi argument is used only while the properties below are initialised and is not kept, so
 * every child adapter lookup happens once per adapter instance.
 */
class DefaultMessageDetailApiImpl_HeaderJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultMessageDetailApiImpl.Header>() {
    /**
     * A name's position in this table is the value selectName returns, and the when branches in
     * fromJson are keyed by that number, so inserting or reordering a name shifts every later
     * branch. Matching is exact, so some JSON keys differ from the property names. For example,
     * "replyto" feeds replyTo, "return-path" feeds returnPath and "X-RocketMCarrier" feeds
     * xRocketMCarrier, while a key spelled "replyTo" does not match and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cc", "bcc", "dkauthstat", "domainkey",
        "domainkeyname", "externalPopServer", "from", "inboxServices", "inReplyTo", "messageId", "receivedDate",
        "references", "replyto", "return-path", "sender", "sentDate", "subject", "subjectDir", "to", "X-RocketMCarrier",
        "xapparentlyto", "dmarc", "dkim", "spf", "spoofing")

    /**
     * Shared by cc, bcc and to; a JSON null for any of them is stored as null.
     */
    private val listOfMailAddressAdapter: JsonAdapter<List<MailAddress>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MailAddress::class.java),
            emptySet(), "cc")

    private val dkAuthStatAdapter: JsonAdapter<DefaultMessageDetailApiImpl.DkAuthStat?> =
        moshi.adapter(DefaultMessageDetailApiImpl.DkAuthStat::class.java, emptySet(), "dkAuthStat")

    /**
     * Uses the boxed Boolean type, so a JSON null decodes to null; shared by domainKey and
     * spoofing.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "domainKey")

    /**
     * One adapter serves every optional string field of Header; those fields differ only in the
     * key written before each value.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "domainKeyName")

    private val mailAddressAdapter: JsonAdapter<MailAddress?> =
        moshi.adapter(MailAddress::class.java, emptySet(), "from")

    private val inboxServicesAdapter: JsonAdapter<InboxServices?> =
        moshi.adapter(InboxServices::class.java, emptySet(), "inboxServices")

    /**
     * Same String type as stringAdapter but declared non-null for the required messageId; fromJson
     * still checks the decoded value for null itself.
     */
    private val messageIdAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "messageId")

    /**
     * Boxed Int, so receivedDate may be null; sentDate uses the primitive Int adapter declared
     * below instead.
     */
    private val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "receivedDate")

    /**
     * Same List<MailAddress> type as listOfMailAddressAdapter, kept as a separate non-null-typed
     * property for the required replyTo field.
     */
    private val replyToAdapter: JsonAdapter<List<MailAddress>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MailAddress::class.java),
            emptySet(), "replyTo")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "sentDate")

    private val dmarcAdapter: JsonAdapter<DefaultMessageDetailApiImpl.Dmarc?> =
        moshi.adapter(DefaultMessageDetailApiImpl.Dmarc::class.java, emptySet(), "dmarc")

    private val dkimAdapter: JsonAdapter<DefaultMessageDetailApiImpl.DKim?> =
        moshi.adapter(DefaultMessageDetailApiImpl.DKim::class.java, emptySet(), "dKim")

    private val spfAdapter: JsonAdapter<DefaultMessageDetailApiImpl.Spf?> =
        moshi.adapter(DefaultMessageDetailApiImpl.Spf::class.java, emptySet(), "spf")

    /**
     * Each local starts as null and stays null when its key is absent, and a repeated key
     * overwrites the earlier value. Example: {"messageId":"a","replyto":[],"sentDate":5,"extra":1}
     * skips extra and returns a Header with those three fields set and the other 22 null. Removing
     * "replyto" from that input makes the call throw, but only after the whole object has been
     * read.
     */
    override fun fromJson(reader: JsonReader): DefaultMessageDetailApiImpl.Header {
        var cc: List<MailAddress>? = null
        var bcc: List<MailAddress>? = null
        var dkAuthStat: DefaultMessageDetailApiImpl.DkAuthStat? = null
        var domainKey: Boolean? = null
        var domainKeyName: String? = null
        var externalPopServer: String? = null
        var from: MailAddress? = null
        var inboxServices: InboxServices? = null
        var inReplyTo: String? = null
        var messageId: String? = null
        var receivedDate: Int? = null
        var references: String? = null
        var replyTo: List<MailAddress>? = null
        var returnPath: String? = null
        var sender: String? = null
        var sentDate: Int? = null
        var subject: String? = null
        var subjectDir: String? = null
        var to: List<MailAddress>? = null
        var xRocketMCarrier: String? = null
        var xApparentlyTo: String? = null
        var dmarc: DefaultMessageDetailApiImpl.Dmarc? = null
        var dKim: DefaultMessageDetailApiImpl.DKim? = null
        var spf: DefaultMessageDetailApiImpl.Spf? = null
        var spoofing: Boolean? = null
        // Fails unless the next token opens an object, which includes a JSON null in place of the
        // header.
        reader.beginObject()
        while (reader.hasNext()) {
            // The when needs no else branch because selectName returns only an index from 0 to 24
            // or -1.
            when (reader.selectName(options)) {
                0 -> {
                    cc = listOfMailAddressAdapter.fromJson(reader)
                }
                1 -> {
                    bcc = listOfMailAddressAdapter.fromJson(reader)
                }
                2 -> {
                    dkAuthStat = dkAuthStatAdapter.fromJson(reader)
                }
                3 -> {
                    domainKey = booleanAdapter.fromJson(reader)
                }
                4 -> {
                    domainKeyName = stringAdapter.fromJson(reader)
                }
                5 -> {
                    externalPopServer = stringAdapter.fromJson(reader)
                }
                6 -> {
                    from = mailAddressAdapter.fromJson(reader)
                }
                7 -> {
                    inboxServices = inboxServicesAdapter.fromJson(reader)
                }
                8 -> {
                    inReplyTo = stringAdapter.fromJson(reader)
                }
                9 -> {
                    messageId = messageIdAdapter.fromJson(reader)
                    // An explicit JSON null for a required field is rejected here with both the
                    // Kotlin and the JSON name, instead of being left for the missing-property
                    // check after the loop.
                    if (messageId == null) {
                        throw Util.unexpectedNull("messageId", "messageId", reader)
                    }
                }
                10 -> {
                    // The value must be a whole number that fits in a 32-bit Int; a fractional or
                    // larger number fails to decode rather than being truncated.
                    receivedDate = integerAdapter.fromJson(reader)
                }
                11 -> {
                    references = stringAdapter.fromJson(reader)
                }
                12 -> {
                    replyTo = replyToAdapter.fromJson(reader)
                    if (replyTo == null) {
                        // The JSON name reported in the error is the lowercase key "replyto", not
                        // the property name.
                        throw Util.unexpectedNull("replyTo", "replyto", reader)
                    }
                }
                13 -> {
                    returnPath = stringAdapter.fromJson(reader)
                }
                14 -> {
                    sender = stringAdapter.fromJson(reader)
                }
                15 -> {
                    // Decoded with the primitive Int adapter, so the same whole-number and 32-bit
                    // range limits apply as for receivedDate.
                    sentDate = intAdapter.fromJson(reader)
                    if (sentDate == null) {
                        throw Util.unexpectedNull("sentDate", "sentDate", reader)
                    }
                }
                16 -> {
                    subject = stringAdapter.fromJson(reader)
                }
                17 -> {
                    subjectDir = stringAdapter.fromJson(reader)
                }
                18 -> {
                    to = listOfMailAddressAdapter.fromJson(reader)
                }
                19 -> {
                    xRocketMCarrier = stringAdapter.fromJson(reader)
                }
                20 -> {
                    xApparentlyTo = stringAdapter.fromJson(reader)
                }
                21 -> {
                    dmarc = dmarcAdapter.fromJson(reader)
                }
                22 -> {
                    dKim = dkimAdapter.fromJson(reader)
                }
                23 -> {
                    spf = spfAdapter.fromJson(reader)
                }
                24 -> {
                    spoofing = booleanAdapter.fromJson(reader)
                }
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name must be skipped
                    // before its value; unknown keys are ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The three required values are checked only here, after endObject, so missingProperty
        // covers keys that never appeared. The other 22 fields pass through unchanged.
        return DefaultMessageDetailApiImpl.Header(
                cc = cc,
                bcc = bcc,
                dkAuthStat = dkAuthStat,
                domainKey = domainKey,
                domainKeyName = domainKeyName,
                externalPopServer = externalPopServer,
                from = from,
                inboxServices = inboxServices,
                inReplyTo = inReplyTo,
                messageId = messageId ?: throw Util.missingProperty("messageId", "messageId", reader),
                receivedDate = receivedDate,
                references = references,
                replyTo = replyTo ?: throw Util.missingProperty("replyTo", "replyto", reader),
                returnPath = returnPath,
                sender = sender,
                sentDate = sentDate ?: throw Util.missingProperty("sentDate", "sentDate", reader),
                subject = subject,
                subjectDir = subjectDir,
                to = to,
                xRocketMCarrier = xRocketMCarrier,
                xApparentlyTo = xApparentlyTo,
                dmarc = dmarc,
                dKim = dKim,
                spf = spf,
                spoofing = spoofing
                )
    }

    /**
     * Writes all 25 keys in table order, using the same JSON names that fromJson matches. Whether
     * keys with null values appear in the output depends on the writer's serializeNulls setting,
     * not on this method. A null header is rejected with NullPointerException; callers that need
     * to write null must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, header: DefaultMessageDetailApiImpl.Header?) {
        if (header == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cc")
        listOfMailAddressAdapter.toJson(writer, header.cc)
        writer.name("bcc")
        listOfMailAddressAdapter.toJson(writer, header.bcc)
        writer.name("dkauthstat")
        dkAuthStatAdapter.toJson(writer, header.dkAuthStat)
        writer.name("domainkey")
        booleanAdapter.toJson(writer, header.domainKey)
        writer.name("domainkeyname")
        stringAdapter.toJson(writer, header.domainKeyName)
        writer.name("externalPopServer")
        stringAdapter.toJson(writer, header.externalPopServer)
        writer.name("from")
        mailAddressAdapter.toJson(writer, header.from)
        writer.name("inboxServices")
        inboxServicesAdapter.toJson(writer, header.inboxServices)
        writer.name("inReplyTo")
        stringAdapter.toJson(writer, header.inReplyTo)
        writer.name("messageId")
        messageIdAdapter.toJson(writer, header.messageId)
        writer.name("receivedDate")
        integerAdapter.toJson(writer, header.receivedDate)
        writer.name("references")
        stringAdapter.toJson(writer, header.references)
        writer.name("replyto")
        replyToAdapter.toJson(writer, header.replyTo)
        writer.name("return-path")
        stringAdapter.toJson(writer, header.returnPath)
        writer.name("sender")
        stringAdapter.toJson(writer, header.sender)
        writer.name("sentDate")
        intAdapter.toJson(writer, header.sentDate)
        writer.name("subject")
        stringAdapter.toJson(writer, header.subject)
        writer.name("subjectDir")
        stringAdapter.toJson(writer, header.subjectDir)
        writer.name("to")
        listOfMailAddressAdapter.toJson(writer, header.to)
        writer.name("X-RocketMCarrier")
        stringAdapter.toJson(writer, header.xRocketMCarrier)
        writer.name("xapparentlyto")
        stringAdapter.toJson(writer, header.xApparentlyTo)
        writer.name("dmarc")
        dmarcAdapter.toJson(writer, header.dmarc)
        writer.name("dkim")
        dkimAdapter.toJson(writer, header.dKim)
        writer.name("spf")
        spfAdapter.toJson(writer, header.spf)
        writer.name("spoofing")
        booleanAdapter.toJson(writer, header.spoofing)
        writer.endObject()
    }

    /**
     * The label is 56 characters long, which is the capacity given to buildString: 21 for the
     * prefix, 34 for the type name and 1 for the closing parenthesis.
     */
    override fun toString(): String {
        return buildString(56) {
            append("GeneratedJsonAdapter(").append("DefaultMessageDetailApiImpl.Header").append(')')
        }
    }
}
