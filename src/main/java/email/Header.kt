/*
 * Models email header fields as immutable strings, each rendered in full, with its trailing CRLF,
 * when the object is constructed. Each subclass of Header formats its arguments into a "Name:
 * value\r\n" line, folding multi-valued fields onto continuation lines that begin with a space.
 * Header then returns that line unchanged from toString. FieldName maps header name text to
 * singleton objects and falls back to UnknownField for any other name. ContentHeader gathers the
 * MIME fields, whose names are written as literals rather than taken from FieldName.
 */
package email

import mail.address2.MailAddress2
import mail.date.MailDate
import mail.mime.DispositionType
import mail.mime.HeaderParameter
import mail.mime.MediaType
import mail.mime.Subtype
import org.apache.james.mime4j.codec.EncoderUtil

/**
 * The superclass string is built from the constructor arguments before a subclass init block runs,
 * so a failing require check throws only after the line has been formatted.
 */
sealed class Header(private val value: String) {
    sealed class FieldName(private val value: String) {
        override fun toString(): String = value

        object DateField : FieldName("Date")
        object FromField : FieldName("From")
        object SenderField : FieldName("Sender")
        object ReplyToField : FieldName("Reply-To")
        object ToField : FieldName("To")
        object CcField : FieldName("Cc")
        object BccField : FieldName("Bcc")
        object MessageIdField : FieldName("Message-ID")
        object InReplyToField : FieldName("In-Reply-To")
        object ReferencesField : FieldName("References")
        object SubjectField : FieldName("Subject")
        object CommentsField : FieldName("Comments")
        object KeywordsField : FieldName("Keywords")
        object ResentDateField : FieldName("Resent-Date")
        object ResentFromField : FieldName("Resent-From")
        object ResentSenderField : FieldName("Resent-Sender")
        object ResentToField : FieldName("Resent-To")
        object ResentCcField : FieldName("Resent-Cc")
        object ResentBccField : FieldName("Resent-Bcc")
        object ResentMessageIdField : FieldName("Resent-Message-ID")

        /**
         * Keeps the raw name text and returns it from toString, so unrecognised names render
         * exactly as they were given.
         */
        class UnknownField(value: String) : FieldName(value)

        companion object {
            /**
             * Matching is exact and case-sensitive, so "date" yields an UnknownField rather than
             * DateField. Known names always return the same object, but each unknown name creates
             * a new instance that, without an equals override, is not equal to another built from
             * the same text.
             */
            fun of(value: String): FieldName = when (value) {
                "Date" -> DateField
                "From" -> FromField
                "Sender" -> SenderField
                "Reply-To" -> ReplyToField
                "To" -> ToField
                "Cc" -> CcField
                "Bcc" -> BccField
                "Message-ID" -> MessageIdField
                "In-Reply-To" -> InReplyToField
                "References" -> ReferencesField
                "Subject" -> SubjectField
                "Comments" -> CommentsField
                "Keywords" -> KeywordsField
                "Resent-Date" -> ResentDateField
                "Resent-From" -> ResentFromField
                "Resent-Sender" -> ResentSenderField
                "Resent-To" -> ResentToField
                "Resent-Cc" -> ResentCcField
                "Resent-Bcc" -> ResentBccField
                "Resent-Message-ID" -> ResentMessageIdField
                else -> UnknownField(value)
            }
        }
    }

    /**
     * Because every line already ends in CRLF, a list of headers can be concatenated with no
     * separator.
     */
    override fun toString(): String = value

    class DateHeader(dateTime: MailDate) : Header("${FieldName.DateField}: $dateTime\r\n")

    /**
     * Mailboxes are joined with a comma, CRLF and space, so each address after the first goes on a
     * folded line; addresses a and b give "From: a,\r\n b\r\n".
     */
    class FromHeader(mailboxes: List<MailAddress2>) : Header("${FieldName.FromField}: ${mailboxes.joinToString(",\r\n ")}\r\n") {
        init {
            require(mailboxes.isNotEmpty()) { "The mailboxes must not be empty." }
        }
    }

    class SenderHeader(mailbox: MailAddress2) : Header("${FieldName.SenderField}: $mailbox\r\n")

    class ReplyToHeader(mailboxes: List<MailAddress2>) : Header("${FieldName.ReplyToField}: ${mailboxes.joinToString(",\r\n ")}\r\n") {
        init {
            require(mailboxes.isNotEmpty()) { "The mailboxes must not be empty." }
        }
    }

    class ToHeader(mailboxes: List<MailAddress2>) : Header("${FieldName.ToField}: ${mailboxes.joinToString(",\r\n ")}\r\n") {
        init {
            require(mailboxes.isNotEmpty()) { "The mailboxes must not be empty." }
        }
    }

    class CcHeader(mailboxes: List<MailAddress2>) : Header("${FieldName.CcField}: ${mailboxes.joinToString(",\r\n ")}\r\n") {
        init {
            require(mailboxes.isNotEmpty()) { "The mailboxes must not be empty." }
        }
    }

    /**
     * Unlike the other address headers, Bcc has no emptiness check; an empty list renders as "Bcc:
     * \r\n".
     */
    class BccHeader(mailboxes: List<MailAddress2>) : Header("${FieldName.BccField}: ${mailboxes.joinToString(",\r\n ")}\r\n")

    /**
     * The id is expected without angle brackets, which are added here; validation checks only that
     * it is non-blank and contains "@".
     */
    class MessageIdHeader(messageId: String) : Header("${FieldName.MessageIdField}: <$messageId>\r\n") {
        init {
            require(messageId.isNotBlank()) { "The messageId must not be blank." }
            require(messageId.contains("@")) { "The messageId must contain @." }
        }
    }

    /**
     * Ids are separated by CRLF and a space with no comma; ["a@x", "b@y"] gives "In-Reply-To:
     * <a@x>\r\n <b@y>\r\n".
     */
    class InReplyToHeader(messageIds: List<String>) : Header("${FieldName.InReplyToField}: ${messageIds.joinToString(separator = "\r\n ") { "<$it>" }}\r\n") {
        init {
            require(messageIds.isNotEmpty()) { "The messageIds must not be empty." }
            messageIds.forEach {
                require(it.isNotBlank()) { "The messageId must not be blank." }
                require(it.contains("@")) { "The messageId must contain @." }
            }
        }
    }

    /**
     * Uses the same formatting and per-id checks as InReplyToHeader.
     */
    class ReferencesHeader(messageIds: List<String>) : Header("${FieldName.ReferencesField}: ${messageIds.joinToString(separator = "\r\n ") { "<$it>" }}\r\n") {
        init {
            require(messageIds.isNotEmpty()) { "The messageIds must not be empty." }
            messageIds.forEach {
                require(it.isNotBlank()) { "The messageId must not be blank." }
                require(it.contains("@")) { "The messageId must contain @." }
            }
        }
    }

    // Encodes the subject as encoded words and folds each word onto its own continuation line.
    class SubjectHeader(subject: String) : Header("${FieldName.SubjectField}: ${
        EncoderUtil.encodeEncodedWord(
            subject,
            EncoderUtil.Usage.TEXT_TOKEN,
            "${FieldName.SubjectField}: ".length,
            Charsets.UTF_8,
            EncoderUtil.Encoding.B
        ).split(" ").joinToString("\r\n ")
    }\r\n")

    sealed class ContentHeader(field: String) : Header(field) {
        /**
         * Always renders the fixed value 1.0 and takes no arguments.
         */
        class MimeVersionHeader : ContentHeader("MIME-Version: 1.0\r\n")

        /**
         * Each parameter is appended as "; " followed by its encoded form; with no parameters the
         * line ends right after type/subtype.
         */
        class ContentTypeHeader(type: MediaType, subtype: Subtype, parameters: List<Parameter> = emptyList()) : ContentHeader("Content-type: $type/$subtype${parameters.joinToString(separator = "") { "; $it" }}\r\n") {
            class Parameter(private val attribute: String, private val value: String) {
                /**
                 * Delegates to mime4j, which renders the pair in attribute=value form and quotes
                 * the value when needed.
                 */
                override fun toString(): String = EncoderUtil.encodeHeaderParameter(attribute, value)
            }

            companion object
        }

        class ContentTransferEncodingHeader(mechanism: Mechanism) : ContentHeader("Content-Transfer-Encoding: $mechanism\r\n") {
            /**
             * toString yields the lowercase token written into the header, so BASE64 renders as
             * "base64".
             */
            enum class Mechanism(private val mechanism: String) {
                SEVEN_BIT("7bit"),
                EIGHT_BIT("8bit"),
                BINARY("binary"),
                QUOTED_PRINTABLE("quoted-printable"),
                BASE64("base64");

                override fun toString(): String = mechanism
            }
        }

        // Each parameter is folded onto its own continuation line.
        class ContentDispositionHeader(type: DispositionType, parameters: List<HeaderParameter>) : ContentHeader("Content-Disposition: $type${parameters.joinToString(separator = "") { "; $it" }.split("; ").joinToString(";\r\n ")}\r\n")
    }
}
