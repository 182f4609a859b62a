/*
 * Converts between JSON objects and RequestHeaders values by using Moshi, reading and writing the
 * keys subject, from, to, replyTo, cc, bcc and messageIdRfc822. Each field is delegated to an
 * adapter taken from the Moshi instance. fromJson collects the fields into locals and records
 * which optional ones it saw in a bit mask. It then picks one of two paths: the plain constructor
 * when every optional field was present, or a cached reflective constructor that fills in the
 * defaults. toJson writes every field back in a fixed order.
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
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.MailAddress
import jp.co.weltalin.android.infrastructure.api.savemessage.DefaultSaveMessageApiImpl.RequestHeaders

class DefaultSaveMessageApiImpl_RequestHeadersJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RequestHeaders>() {
    /**
     * selectName returns a key's position in this list, so the order here must match the case
     * numbers in fromJson; reordering the keys without renumbering the cases would put values into
     * the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "subject",
        "from",
        "to",
        "replyTo",
        "cc",
        "bcc",
        "messageIdRfc822",
    )

    private val subjectAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "subject",
    )

    private val fromAdapter: JsonAdapter<List<MailAddress>> = moshi.adapter(
        newParameterizedType(
            List::class.java,
            MailAddress::class.java,
        ),
        emptySet(),
        "from",
    )

    /**
     * Shared by to, replyTo, cc and bcc because all four are lists of MailAddress; its nullable
     * type lets a JSON null through, unlike from.
     */
    private val toAdapter: JsonAdapter<List<MailAddress>?> = moshi.adapter(
        newParameterizedType(
            List::class.java,
            MailAddress::class.java,
        ),
        emptySet(),
        "to",
    )

    private val messageIdRfc822Adapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "messageIdRfc822",
    )

    /**
     * Caches the default-argument constructor after its first reflective lookup; if two threads
     * race, each resolves an equivalent constructor and either store is fine.
     */
    @Volatile
    private var constructorRef: Constructor<RequestHeaders>? = null

    /**
     * A JSON null for subject or from throws unexpectedNull at once, while leaving either key out
     * throws missingProperty only after the whole object is read; if a key appears twice, the
     * later value wins.
     */
    override fun fromJson(reader: JsonReader): RequestHeaders {
        var subject: String? = null
        var from: List<MailAddress>? = null
        var to: List<MailAddress>? = null
        var replyTo: List<MailAddress>? = null
        var cc: List<MailAddress>? = null
        var bcc: List<MailAddress>? = null
        var messageIdRfc822: String? = null
        // A cleared bit marks an optional parameter read from the JSON; set bits take the constructor's defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> subject = this.subjectAdapter.fromJson(reader)
                    ?: throw unexpectedNull("subject", "subject", reader)
                1 -> from = this.fromAdapter.fromJson(reader)
                    ?: throw unexpectedNull("from", "from", reader)
                // Clearing bit 2 (mask AND 0xfffffffb) marks that to, the third constructor
                // parameter, came from the JSON; replyTo through messageIdRfc822 clear bits 3 to 6
                // in the same way.
                2 -> {
                    to = this.toAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    replyTo = this.toAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    cc = this.toAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    bcc = this.toAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    messageIdRfc822 = this.messageIdRfc822Adapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                -1 -> {
                    // Unknown keys get selectName's -1 and are discarded, name and value both, so
                    // extra server fields don't break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With all five optional keys present, bits 2 to 6 (0x7c) are cleared from -1, giving
        // 0xffffff83, so the plain constructor can take every value as read; if, say, bcc is
        // missing, bit 5 stays set and the mask is 0xffffffa3.
        if (mask0 == 0xffffff83.toInt()) {
            return RequestHeaders(
                subject = subject
                    ?: throw missingProperty("subject", "subject", reader),
                from = from
                    ?: throw missingProperty("from", "from", reader),
                to = to,
                replyTo = replyTo,
                cc = cc,
                bcc = bcc,
                messageIdRfc822 = messageIdRfc822,
            )
        } else {
            // This looks up the constructor overload that takes the seven fields, an int mask and
            // a marker argument; each set bit in the mask makes Kotlin use that parameter's
            // default value instead of the value passed.
            val localConstructor: Constructor<RequestHeaders> = this.constructorRef
                ?: RequestHeaders::class.java.getDeclaredConstructor(
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // Absent optional fields are passed as null here, but their set mask bits make the
            // constructor ignore those nulls; the final null fills the marker slot.
            return localConstructor.newInstance(
                subject ?: throw missingProperty("subject", "subject", reader),
                from ?: throw missingProperty("from", "from", reader),
                to,
                replyTo,
                cc,
                bcc,
                messageIdRfc822,
                mask0,
                null,
            )
        }
    }

    /**
     * Every key is written, even when its value is null; whether null pairs reach the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: RequestHeaders?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subject")
        this.subjectAdapter.toJson(writer, value_.subject)
        writer.name("from")
        this.fromAdapter.toJson(writer, value_.from)
        writer.name("to")
        this.toAdapter.toJson(writer, value_.to)
        writer.name("replyTo")
        this.toAdapter.toJson(writer, value_.replyTo)
        writer.name("cc")
        this.toAdapter.toJson(writer, value_.cc)
        writer.name("bcc")
        this.toAdapter.toJson(writer, value_.bcc)
        writer.name("messageIdRfc822")
        this.messageIdRfc822Adapter.toJson(writer, value_.messageIdRfc822)
        writer.endObject()
    }

    /**
     * 62 is only the StringBuilder's starting capacity.
     */
    override fun toString(): String = buildString(62) {
        append("GeneratedJsonAdapter(")
        append("DefaultSaveMessageApiImpl.RequestHeaders")
        append(')')
    }
}
