/*
 * Converts JSON objects to and from DefaultSaveMessageApiImpl.ResponseHeaders using Moshi.
 * fromJson matches each name against options and reads its value with one of three delegate
 * adapters. For every property that has a constructor default, it also clears a bit in a mask, so
 * properties absent from the JSON keep their bits set. When every defaulted property was read, the
 * constructor is called directly; otherwise a cached reflective constructor receives the mask so
 * absent properties take their defaults. toJson writes all nine names in a fixed order.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DefaultSaveMessageApiImpl_ResponseHeadersJsonAdapter(moshi: Moshi) :
    JsonAdapter<DefaultSaveMessageApiImpl.ResponseHeaders>() {
    /**
     * The index that selectName returns for a name is its position in this list, so the branches
     * in fromJson and the mask bit tied to each property depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("subject",
        "from", "to", "replyTo", "cc", "bcc", "mimeDate", "internalDate", "messageIdRfc822")

    /**
     * Shared by subject and messageIdRfc822; it accepts JSON null and yields null for it.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "subject")

    private val mailAddressListAdapter:
            JsonAdapter<List<DefaultSaveMessageApiImpl.MailAddress>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            DefaultSaveMessageApiImpl.MailAddress::class.java), emptySet(), "from")

    /**
     * Non-nullable String adapter used for both mimeDate and internalDate; a JSON null for either
     * makes fromJson throw unexpectedNull instead of storing null.
     */
    private val mimeDateAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "mimeDate")

    /**
     * Holds the defaults constructor after its first lookup; volatile so a value stored by one
     * thread is seen by others, and a thread that still sees null simply looks it up again.
     */
    @Volatile
    private var constructorRef: Constructor<DefaultSaveMessageApiImpl.ResponseHeaders>? = null

    override fun toString(): String = buildString(63) {
        append("GeneratedJsonAdapter(").append("DefaultSaveMessageApiImpl.ResponseHeaders")
        append(')')
    }

    override fun fromJson(reader: JsonReader):
            DefaultSaveMessageApiImpl.ResponseHeaders {
        // Every bit starts set; reading a defaulted property clears its bit, so a bit still set
        // after the loop means that parameter should take its default.
        var mask0 = -1
        var subject: String? = null
        var from: List<DefaultSaveMessageApiImpl.MailAddress>? = null
        var to: List<DefaultSaveMessageApiImpl.MailAddress>? = null
        var replyTo: List<DefaultSaveMessageApiImpl.MailAddress>? = null
        var cc: List<DefaultSaveMessageApiImpl.MailAddress>? = null
        var bcc: List<DefaultSaveMessageApiImpl.MailAddress>? = null
        var mimeDate: String? = null
        var internalDate: String? = null
        var messageIdRfc822: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    subject = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000001.inv())
                }
                1 -> {
                    from = mailAddressListAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000002.inv())
                }
                2 -> {
                    to = mailAddressListAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000004.inv())
                }
                3 -> {
                    replyTo = mailAddressListAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000008.inv())
                }
                4 -> {
                    cc = mailAddressListAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000010.inv())
                }
                5 -> {
                    bcc = mailAddressListAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000020.inv())
                }
                6 -> {
                    // No mask bit is cleared here because mimeDate has no default; if the name
                    // never appears, the null is caught after the loop by missingProperty.
                    mimeDate = mimeDateAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("mimeDate", "mimeDate", reader)
                }
                7 -> {
                    internalDate = mimeDateAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("internalDate", "internalDate", reader)
                }
                8 -> {
                    messageIdRfc822 = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000100.inv())
                }
            }
        }
        reader.endObject()
        // ~0x13f has bits 0 to 5 and bit 8 cleared, matching the seven defaulted properties. For
        // example, JSON holding only subject, mimeDate and internalDate leaves mask0 as ~0x1,
        // which does not match, so the reflective branch runs.
        if (mask0 == 0x0000013f.inv()) {
            // All parameters with defaults are set, invoke the constructor directly
            return DefaultSaveMessageApiImpl.ResponseHeaders(
                subject = subject,
                from = from,
                to = to,
                replyTo = replyTo,
                cc = cc,
                bcc = bcc,
                mimeDate = mimeDate ?: throw Util.missingProperty("mimeDate", "mimeDate", reader),
                internalDate = internalDate ?: throw Util.missingProperty("internalDate",
                    "internalDate", reader),
                messageIdRfc822 = messageIdRfc822)
        } else {
            // Reflectively invoke the synthetic defaults constructor for args with defaults
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<DefaultSaveMessageApiImpl.ResponseHeaders> =
                this.constructorRef ?:
        DefaultSaveMessageApiImpl.ResponseHeaders::class.java.getDeclaredConstructor(String::class.java,
            List::class.java, List::class.java, List::class.java, List::class.java, List::class.java,
            String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The mask tells the constructor which arguments to replace with defaults; in the
            // example above, from, to, replyTo, cc, bcc and messageIdRfc822 get their defaults.
            // The trailing null fills the marker parameter.
            return localConstructor.newInstance(
                subject,
                from,
                to,
                replyTo,
                cc,
                bcc,
                mimeDate ?: throw Util.missingProperty("mimeDate", "mimeDate", reader),
                internalDate ?: throw Util.missingProperty("internalDate", "internalDate", reader),
                messageIdRfc822,
                mask0,
                null
            )
        }
    }

    /**
     * Writes every property, nullable ones included, in the same order as options; a null value_
     * is rejected with an exception rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: DefaultSaveMessageApiImpl.ResponseHeaders?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subject")
        stringAdapter.toJson(writer, value_.subject)
        writer.name("from")
        mailAddressListAdapter.toJson(writer, value_.from)
        writer.name("to")
        mailAddressListAdapter.toJson(writer, value_.to)
        writer.name("replyTo")
        mailAddressListAdapter.toJson(writer, value_.replyTo)
        writer.name("cc")
        mailAddressListAdapter.toJson(writer, value_.cc)
        writer.name("bcc")
        mailAddressListAdapter.toJson(writer, value_.bcc)
        writer.name("mimeDate")
        mimeDateAdapter.toJson(writer, value_.mimeDate)
        writer.name("internalDate")
        mimeDateAdapter.toJson(writer, value_.internalDate)
        writer.name("messageIdRfc822")
        stringAdapter.toJson(writer, value_.messageIdRfc822)
        writer.endObject()
    }
}
