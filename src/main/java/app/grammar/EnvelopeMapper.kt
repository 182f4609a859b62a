/*
 * Turns the ten-element list matched by EnvelopeGrammar into an Envelope, reading each position by
 * index. The date is normalised and parsed, and the subject is decoded. Each address slot is
 * either emptied or cast. The index order must match the slot order in EnvelopeGrammar.envelope:
 * date, subject, from, sender, reply-to, to, cc, bcc, in-reply-to and message-id.
 */
package app.grammar

import app.imap.nil.NilObject
import app.imap.response.envelope.Address
import app.imap.response.envelope.Envelope
import java.text.SimpleDateFormat
import java.util.Locale
import org.apache.james.mime4j.codec.DecodeMonitor
import org.apache.james.mime4j.codec.DecoderUtil
import parser.ResultValue

/**
 * Turns the ten parsed envelope fields into an Envelope. NIL strings become null, and NIL address
 * lists become empty lists. The subject's encoded words (=?charset?B/Q?...?=) are decoded.
 */
internal object EnvelopeMapper : (ResultValue) -> ResultValue {
    override fun invoke(t1: ResultValue): ResultValue {
        val value = t1.item as List<Any?>
        val date = if (value[0] is NilObject) null else value[0].toString()
        // Runs of whitespace, such as a folded line break, collapse to one space, so that the
        // single-space patterns below can match.
        val date2 = date?.replace(Regex("\\s+"), " ")
        // The day-of-week prefix is optional; an unparsable date becomes null.
        val date3 = date2?.let {
            // A comma picks the pattern with a weekday, so "Tue, 03 Mar ..." uses the first
            // pattern and "03 Mar ..." the second. SimpleDateFormat is created per call, so no
            // formatter instance is shared between threads.
            val pattern = if (it.contains(',')) "EEE, dd MMM yyyy HH:mm:ss Z" else "dd MMM yyyy HH:mm:ss Z"
            val formatter = SimpleDateFormat(pattern, Locale.ENGLISH)
            runCatching { formatter.parse(it) }.getOrNull()
        }
        // Decoding uses the SILENT monitor, so malformed encoded words are not reported to the
        // caller.
        val subject = if (value[1] is NilObject) null else DecoderUtil.decodeEncodedWords(value[1].toString(), DecodeMonitor.SILENT)
        // A non-NIL list is only cast as List<*> here; its elements are not checked until they are
        // read as Address.
        val from = if (value[2] is NilObject) emptyList<Any?>() else value[2] as List<*>
        @Suppress("UNCHECKED_CAST")
        val sender = if (value[3] is NilObject) emptyList<Any?>() else value[3] as List<*>
        @Suppress("UNCHECKED_CAST")
        val replyTo = if (value[4] is NilObject) emptyList<Any?>() else value[4] as List<*>
        @Suppress("UNCHECKED_CAST")
        val to = if (value[5] is NilObject) emptyList<Any?>() else value[5] as List<*>
        @Suppress("UNCHECKED_CAST")
        val cc = if (value[6] is NilObject) emptyList<Any?>() else value[6] as List<*>
        @Suppress("UNCHECKED_CAST")
        val bcc = if (value[7] is NilObject) emptyList<Any?>() else value[7] as List<*>
        // In-reply-to and message-id keep their raw text, and only NIL maps to null.
        val inReplyTo = if (value[8] is NilObject) null else value[8].toString()
        val messageId = if (value[9] is NilObject) null else value[9].toString()
        // The List<Address> casts are unchecked because of type erasure, so a wrong element type
        // fails later, where the element is read.
        @Suppress("UNCHECKED_CAST")
        return ResultValue.Single(
            Envelope(
                date3,
                subject,
                from as List<Address>,
                sender as List<Address>,
                replyTo as List<Address>,
                to as List<Address>,
                cc as List<Address>,
                bcc as List<Address>,
                inReplyTo,
                messageId
            )
        )
    }
}
