/*
 * Converts the headers object of a message between JSON and DefaultGetMessageApiImpl.Headers using
 * Moshi's streaming JsonReader and JsonWriter. The constructor asks the supplied Moshi for one
 * delegate adapter per value type, and both fromJson and toJson send each field through its
 * matching delegate. Reading matches names against a prebuilt option table and collects values
 * into locals. It builds Headers only after the closing brace, so required fields are checked once
 * the whole object has been seen. Writing emits the fields in a fixed order, the same order as the
 * option table.
 */
package jp.co.weltalin.android.infrastructure.api.getmessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.io.IOException
import jp.co.weltalin.android.infrastructure.api.InboxServices
import jp.co.weltalin.android.infrastructure.api.MailAddress

/**
 * Delegates are looked up once in the constructor, so a Moshi instance that cannot supply one of
 * these types fails when this adapter is built rather than during parsing.
 */
class DefaultGetMessageApiImpl_HeadersJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DefaultGetMessageApiImpl.Headers>() {
  /**
   * The position of a name in this list is the index selectName returns, and the when branches in
   * fromJson are keyed by those indices; adding or reordering a name without renumbering the
   * branches would route values into the wrong field. Names not listed here come back as -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cc", "date", "from",
      "inboxServices", "inReplyTo", "internalDate", "references", "replyTo", "subject", "to",
      "xApparentlyTo", "dkim", "spf", "dmarc", "spoofing")

  /**
   * One list adapter serves cc, from, replyTo and to; the last argument is only the field name
   * Moshi reports in errors, here the first field that uses it.
   */
  private val mailAddressListAdapter: JsonAdapter<List<MailAddress>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MailAddress::class.java),
      emptySet(), "cc")

  /**
   * Shared by date, internalDate and xApparentlyTo; it can still return null for a JSON null,
   * which fromJson turns into an error for these required fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "date")

  private val inboxServicesAdapter: JsonAdapter<InboxServices> =
      moshi.adapter(InboxServices::class.java, emptySet(), "inboxServices")

  /**
   * Resolves the same String type as stringAdapter; the only difference is that the fields it
   * serves (inReplyTo, references, subject) keep a null result instead of rejecting it.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "inReplyTo")

  private val dkimAdapter: JsonAdapter<DefaultGetMessageApiImpl.Dkim> =
      moshi.adapter(DefaultGetMessageApiImpl.Dkim::class.java, emptySet(), "dkim")

  private val spfAdapter: JsonAdapter<DefaultGetMessageApiImpl.Spf> =
      moshi.adapter(DefaultGetMessageApiImpl.Spf::class.java, emptySet(), "spf")

  private val dmarcAdapter: JsonAdapter<DefaultGetMessageApiImpl.Dmarc> =
      moshi.adapter(DefaultGetMessageApiImpl.Dmarc::class.java, emptySet(), "dmarc")

  /**
   * javaObjectType requests the boxed Boolean, so a JSON null can come back as null rather than
   * failing as a primitive.
   */
  private val spoofingAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "spoofing")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): DefaultGetMessageApiImpl.Headers {
    var cc: List<MailAddress>? = null
    var date: String? = null
    var from: List<MailAddress>? = null
    var inboxServices: InboxServices? = null
    var inReplyTo: String? = null
    var internalDate: String? = null
    var references: String? = null
    var replyTo: List<MailAddress>? = null
    var subject: String? = null
    var to: List<MailAddress>? = null
    var xApparentlyTo: String? = null
    var dkim: DefaultGetMessageApiImpl.Dkim? = null
    var spf: DefaultGetMessageApiImpl.Spf? = null
    var dmarc: DefaultGetMessageApiImpl.Dmarc? = null
    var spoofing: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          cc = mailAddressListAdapter.fromJson(reader) ?: throw unexpectedNull("cc", "cc", reader)
        }
        1 -> date = stringAdapter.fromJson(reader) ?: throw unexpectedNull("date", "date", reader)
        2 -> {
          from = mailAddressListAdapter.fromJson(reader) ?: throw unexpectedNull("from", "from",
                  reader)
        }
        // Optional fields like this one, together with inReplyTo, references, subject, dkim, spf,
        // dmarc and spoofing, accept null and may stay null when absent.
        3 -> inboxServices = inboxServicesAdapter.fromJson(reader)
        4 -> inReplyTo = nullableStringAdapter.fromJson(reader)
        5 -> {
          internalDate = stringAdapter.fromJson(reader) ?: throw unexpectedNull("internalDate",
              "internalDate", reader)
        }
        6 -> references = nullableStringAdapter.fromJson(reader)
        7 -> {
          replyTo = mailAddressListAdapter.fromJson(reader) ?: throw unexpectedNull("replyTo",
                  "replyTo", reader)
        }
        8 -> subject = nullableStringAdapter.fromJson(reader)
        9 -> {
          to = mailAddressListAdapter.fromJson(reader) ?: throw unexpectedNull("to", "to", reader)
        }
        10 -> {
          xApparentlyTo = stringAdapter.fromJson(reader) ?: throw unexpectedNull("xApparentlyTo",
              "xApparentlyTo", reader)
        }
        11 -> dkim = dkimAdapter.fromJson(reader)
        12 -> spf = spfAdapter.fromJson(reader)
        13 -> dmarc = dmarcAdapter.fromJson(reader)
        14 -> spoofing = spoofingAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be consumed so the reader is positioned at the next
          // name; leaving the value behind would make the next selectName fail on it.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, leaving the reader just after this object so any enclosing
    // reader can continue.
    reader.endObject()
    // Construction waits until every name has been read, so the order of properties in the JSON
    // does not matter.
    return DefaultGetMessageApiImpl.Headers(
        cc = cc ?: throw missingProperty("cc", "cc", reader),
        date = date ?: throw missingProperty("date", "date", reader),
        from = from ?: throw missingProperty("from", "from", reader),
        inboxServices = inboxServices,
        inReplyTo = inReplyTo,
        internalDate = internalDate ?: throw missingProperty("internalDate", "internalDate", reader),
        references = references,
        replyTo = replyTo ?: throw missingProperty("replyTo", "replyTo", reader),
        subject = subject,
        to = to ?: throw missingProperty("to", "to", reader),
        xApparentlyTo = xApparentlyTo ?: throw missingProperty("xApparentlyTo", "xApparentlyTo",
                reader),
        dkim = dkim,
        spf = spf,
        dmarc = dmarc,
        spoofing = spoofing
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: DefaultGetMessageApiImpl.Headers?) {
    // Null is rejected outright, so this adapter on its own cannot write a JSON null in place of a
    // whole Headers.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each name is written before its value, in option-table order; optional fields are passed to
    // their delegates even when null, so whether such a name appears depends on the writer's
    // serializeNulls setting.
    writer.beginObject()
    writer.name("cc")
    mailAddressListAdapter.toJson(writer, value_.cc)
    writer.name("date")
    stringAdapter.toJson(writer, value_.date)
    writer.name("from")
    mailAddressListAdapter.toJson(writer, value_.from)
    writer.name("inboxServices")
    inboxServicesAdapter.toJson(writer, value_.inboxServices)
    writer.name("inReplyTo")
    nullableStringAdapter.toJson(writer, value_.inReplyTo)
    writer.name("internalDate")
    stringAdapter.toJson(writer, value_.internalDate)
    writer.name("references")
    nullableStringAdapter.toJson(writer, value_.references)
    writer.name("replyTo")
    mailAddressListAdapter.toJson(writer, value_.replyTo)
    writer.name("subject")
    nullableStringAdapter.toJson(writer, value_.subject)
    writer.name("to")
    mailAddressListAdapter.toJson(writer, value_.to)
    writer.name("xApparentlyTo")
    stringAdapter.toJson(writer, value_.xApparentlyTo)
    writer.name("dkim")
    dkimAdapter.toJson(writer, value_.dkim)
    writer.name("spf")
    spfAdapter.toJson(writer, value_.spf)
    writer.name("dmarc")
    dmarcAdapter.toJson(writer, value_.dmarc)
    writer.name("spoofing")
    spoofingAdapter.toJson(writer, value_.spoofing)
    writer.endObject()
  }

  override fun toString(): String {
    // Builds a fixed label naming the handled type; 54 is only the builder's initial capacity,
    // which grows if needed.
    val value = StringBuilder(54)
    value.append("GeneratedJsonAdapter(").append("DefaultGetMessageApiImpl.Headers")
    value.append(')')
    return value.toString()
  }
}
